/*
 * Static info-level and debug-level logging entry points, each taking a tag and a message.
 */
package com.sg.synolia.util.helper;

public class LogHelper {

    public static void logInfo(String tag, String message) {

    }

    public static void logDebug(String tag, String message) {

    }
}
