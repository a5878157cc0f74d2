// A stand-in for the app store's published-version lookup. The store is not reachable here: it
// knows of no published version ("nothing newer") unless a test's own call to setPublished
// records one for a package.
package com.android.store;

import java.util.HashMap;
import java.util.Map;

public class AppStoreStandIn {

    private static final Map<String, String> versions = new HashMap<>();
    private static final Map<String, String> dates = new HashMap<>();

    public static synchronized void setPublished(String packageName, String versionName, String date) {
        versions.put(packageName, versionName);
        dates.put(packageName, date);
    }

    /**
     * The latest version name published for the package, or null when none is known.
     */
    public static synchronized String latestVersion(String packageName) {
        return versions.get(packageName);
    }

    /**
     * The date the latest version was published, or null when none is known.
     */
    public static synchronized String latestVersionDate(String packageName) {
        return dates.get(packageName);
    }
}
