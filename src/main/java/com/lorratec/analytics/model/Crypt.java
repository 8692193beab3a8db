package com.lorratec.analytics.model;

/**
 * Handed to UserInfo's field descriptors; the names are kept as they are written.
 */
public class Crypt {
    private static final Crypt INSTANCE = new Crypt();

    private Crypt() {
    }

    public static Crypt shared() {
        return INSTANCE;
    }
}
