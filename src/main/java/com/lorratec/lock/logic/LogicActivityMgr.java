package com.lorratec.lock.logic;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock SDK's pages opened in this process, by class name.
 */
public class LogicActivityMgr {
    private static final List<String> activities = new ArrayList<>();

    public static void addActivity(String className) {
        activities.add(className);
    }
}
