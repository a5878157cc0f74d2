/*
 * Static helpers that read a cached text blob from the app's data directory, record the default
 * display size in static fields, and show a category label with an image loaded through Glide.
 */
package com.common.module.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CommonUtils
{

    static String AD_FILE_NAME = "adDataFile";
    /**
     * These stay zero until setWindowDimensions has run, so callers reading them must call it
     * first.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;


    public static String readDataFromFile(Context context)
    {
        // Returned unchanged when reading fails; for example, a missing file raises
        // FileNotFoundException and the method returns the empty string.
        String adDataModelStr="";
        try {
            File file = new File(context.getApplicationInfo().dataDir + "/" + AD_FILE_NAME);
            //read the file into a byte array
            FileInputStream is = new FileInputStream(file);
            // The buffer is sized from available() and one read fills it; the bytes are then
            // decoded with the platform default charset.
            byte [] buffer = new byte[is.available()];
            is.read(buffer);
            //close the stream
            is.close();
            adDataModelStr = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return adDataModelStr;
    }



    ////window dimensions
      @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void setWindowDimensions(Context activity)
    {
       WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager the fields keep their previous values.
        if(wm==null){
            return;
        }
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
    }

    public  static void loadImageFromPath(ImageView imageView, String imagePath, String catName, TextView tvCategoryName, Activity activity) {

        // With either view null nothing is shown, not even the label.
        if (tvCategoryName == null || imageView == null)
            return;
        tvCategoryName.setText(catName);
        try {
            //glide used here to load image
                Glide.with(activity).load(imagePath)
                        .thumbnail(0.2F)
                        .into(imageView);
        } catch (Exception e) {
            // Failures while starting the Glide request are only logged, and the label set above
            // stays.
            e.printStackTrace();
        }
    }

}
