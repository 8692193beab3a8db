package com.lorratec.callend.logic;

import com.lorratec.callend.bean.Config;

/**
 * The call-end config in use.
 */
public class LogicConfigCacheMgr {
    public static Config config = null;
}
