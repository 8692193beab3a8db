package com.lorratec.lock.logic;

/**
 * Told of the lock SDK's pages as they open; nothing asks it for them, so it keeps none.
 */
public class LogicActivityMgr {

    /**
     * Does nothing with the name, so any value, null included, is accepted.
     */
    public static void addActivity(String className) {
    }
}
