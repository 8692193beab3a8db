/*
 * The URL is built once when the class loads, so GlobalContext must already hold a context by
 * then.
 */
package com.nordelor.filetransfer.utils;

public class Constants {
    public static final String UPDATE_URL = "http://appserver.example/apps/update?chl=GP&pack=" + GlobalContext.getAppContext().getPackageName();
}
