/*
 * Loads the gesture library from the hidden .GestureLock file in AppConstants.imagesDirectory on
 * the first request and hands back that same cached object on every later call.
 */
package com.sg.synolia.util;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

import java.io.File;

public class GestureStore {
    static final File gestureFile = new File(AppConstants.imagesDirectory, ".GestureLock");

    public static GestureLibrary getGestureLibrary(Context context) {
        if (library == null) {
            library = GestureLibraries.fromFile(gestureFile);
            library.load();
        }
        return library;
    }

    public static GestureLibrary library;
}
