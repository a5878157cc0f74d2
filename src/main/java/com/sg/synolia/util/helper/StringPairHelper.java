package com.sg.synolia.util.helper;

public class StringPairHelper {

    public static void setPrimary(String key, String value) {

    }

    public static void setSecondary(String key, String value) {

    }
}
