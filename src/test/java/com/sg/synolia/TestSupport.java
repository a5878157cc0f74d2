package com.sg.synolia;

import com.common.module.storage.AppPref;

import java.lang.reflect.Field;

/**
 * Shared by the tests: Robolectric gives every test a new application, while AppPref keeps the
 * first one's preferences in a static field.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetAppPref() throws Exception {
        Field instance = AppPref.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
