package com.lorratec.callend.util;

/**
 * The call-end SDK's settings, set by the host app before LogicNetMgr.getConfig().
 */
public class Constants {
    public static String pubid;
}
