/*
 * Static helpers that show a titled image through Glide, and write, read or delete one data file
 * named by AppConstants.adDataFileName in the app's private data directory. The three file methods
 * build the same path, so they share one file; write replaces its contents, read returns them as a
 * string, delete removes it.
 */
package com.sg.synolia.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileHelper {
    public static void loadImage(ImageView ivContent, String imageUrl, String title, TextView tvTitle, Activity activity) {
        if (tvTitle == null || ivContent == null) {
            return;
        }
        tvTitle.setText(title);
        try {
            // thumbnail(0.2f) shows a copy at 20% of the size while the full image loads; any
            // exception from starting the load is printed and swallowed.
            Glide.with(activity).load(imageUrl)
                    .thumbnail(0.2f)
                    .into(ivContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void writeDataFile(Context context, String data) {
        try {
            String path = context.getApplicationInfo().dataDir + "/" + AppConstants.adDataFileName;
            try (FileWriter writer = new FileWriter(path)) {
                writer.write(data);
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readDataFile(Context context) {
        String data = "";
        try {
            String path = context.getApplicationInfo().dataDir + "/" + AppConstants.adDataFileName;
            File file = new File(path);
            try (FileInputStream fis = new FileInputStream(file)) {
                // Sized from available(), which for a local file is its remaining length; the
                // bytes are decoded with the platform default charset, and a missing file leaves
                // the empty string to be returned.
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);

                data = new String(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static void deleteDataFile(Context context) {
        String path = context.getApplicationInfo().dataDir + "/" + AppConstants.adDataFileName;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
