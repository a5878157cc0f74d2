/*
 * checkVersion looks up the store's latest version and date for a package on the calling thread.
 * It compares that version with the installed versionName through compareVersions and posts the
 * four results to the main looper. With no PackageInfo it falls back to the context's package name
 * and an empty installed version, and reports isPublish as false.
 */
package com.sg.synolia.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.android.store.AppStoreStandIn;

/**
 * Asks the store for the latest published version of this app and reports whether it is newer
 * than the installed one. The callback runs on the main thread.
 */
public class VersionChecker {

    public interface Callback {
        void onResult(PackageInfo packageInfo, String latestUpdate, String mobileUpdateDate, boolean isPublish);
    }

    private final Context context;

    public VersionChecker(Context context) {
        this.context = context;
    }

    /**
     * latestUpdate is the published version, else the installed one, else ""; mobileUpdateDate is
     * the publish date or "". isPublish is true only when the published version is newer.
     */
    public void checkVersion(PackageInfo packageInfo, Callback callback) {
        String packageName = packageInfo != null ? packageInfo.packageName : context.getPackageName();
        String installedVersion = packageInfo != null && packageInfo.versionName != null ? packageInfo.versionName : "";
        String publishedVersion = AppStoreStandIn.latestVersion(packageName);
        String publishedDate = AppStoreStandIn.latestVersionDate(packageName);

        // Example: installed 2.3.1 and published 2.4 differ at the second part, 4 against 3, so
        // isPublish is true; a null published version gives false.
        boolean isPublish = packageInfo != null && publishedVersion != null
                && compareVersions(publishedVersion, installedVersion) > 0;
        String latestUpdate = publishedVersion != null ? publishedVersion : installedVersion;
        String mobileUpdateDate = publishedDate != null ? publishedDate : "";

        new Handler(context.getMainLooper()).post(() -> callback.onResult(packageInfo, latestUpdate, mobileUpdateDate, isPublish));
    }

    /**
     * Compares dotted version names part by part as numbers, so "1.10" is newer than "1.9". A
     * missing part counts as 0.
     */
    static int compareVersions(String first, String second) {
        // split takes a regex, so the dot is escaped; an empty string gives one empty part, which
        // leadingNumber reads as 0.
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            // Example: comparing "2.0" with "2", at i=1 the second side has no part, so both sides
            // are 0 and the result is 0.
            int a = i < firstParts.length ? leadingNumber(firstParts[i]) : 0;
            int b = i < secondParts.length ? leadingNumber(secondParts[i]) : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        int value = 0;
        // Reading stops at the first non-digit, so "3-beta" gives 3 and "beta" gives 0.
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }
}
