/*
 * Holds process-wide static state and string keys shared across the app. The screen size fields
 * stay 0 until AppUtils.setScreenSize fills them, and DialogHelper reads them to size dialog
 * widths. The directory paths are built once, when the class is first loaded.
 */
package com.sg.synolia.util;

import android.os.Environment;

import com.common.module.model.Consent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AppConstants {

    /**
     * In this code only AppUtils.setScreenSize writes these, and any read before that call sees 0.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static final ArrayList<String> clockPackages = new ArrayList<>(Arrays.asList("com.android.deskclock",
            "com.lge.clock", "com.sec.android.app.clockpackage"));

    public static final ArrayList<Integer> failWaitSeconds = new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0, 11, 31, -1));
    public static Consent consent = null;

    public static String keyAppDataFileSent = "appDataFileSent";

    public static String keyLastAppVersion = "lastAppVersion";

    public static String keyLaunchedFromNotif = "launchedFromNotif";

    /**
     * Built once at class load from the external storage root. The leading dot hides the folder
     * from file browsers that skip dot-entries, and the two paths below nest inside it.
     */
    public static String baseDirectory = Environment.getExternalStorageDirectory() + File.separator + ".Touch Lock Screen";

    public static String imagesDirectory = baseDirectory + File.separator + "Touch Lock Screen Images";
    public static String tempDirectory = baseDirectory + File.separator + ".temp";

    public static String keyPassWordType = "passWordType";
    public static String keyImagePosition = "imagePosition";
    public static String keyIsGalleryImage = "isGalleryImage";

    public static String keyGesture = "gesture";

    public static String keyResetPassWord = "resetPassWord";
    public static String keyIsMainScreen = "isMainScreen";
    public static String keyIsPinDone = "isPinDone";

    public static boolean enabled = true;

    static String adDataFileName = "adDataFile";
}
