package com.lorratec.callend.util;

/**
 * The lock SDK's background threads (executeInBackground).
 */
public class ThreadManager extends com.lorratec.lock.util.ThreadManager {
}
