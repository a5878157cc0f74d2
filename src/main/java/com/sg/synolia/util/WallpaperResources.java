/*
 * Holds drawable ids for plain and dotted wallpapers, raw ids for the video wallpapers, and the
 * name lists of sad and happy messages; SetWallpaperAdapter indexes the first two arrays by list
 * position.
 */
package com.sg.synolia.util;

import com.sg.synolia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * wallpaperIds and dottedIds each hold nine ids, so valid positions are 0 to 8; videoIds holds
 * twelve, in the same order as SetWallpaperAdapter.getVideoName maps positions 0 to 11.
 */
public class WallpaperResources {

    //List of wallpaper ids
    public int[] wallpaperIds = new int[]{
            R.drawable.bg_1,
            R.drawable.bg_2,
            R.drawable.bg_3,
            R.drawable.bg_4,
            R.drawable.bg_5,
            R.drawable.bg_7,
            R.drawable.bg_8,
            R.drawable.bg_9,
            R.drawable.bg_10};

    //List of motifs ids
    public int[] dottedIds = new int[]{
            R.drawable.bg_dotted_1,
            R.drawable.bg_dotted_2,
            R.drawable.bg_dotted_3,
            R.drawable.bg_dotted_4,
            R.drawable.bg_dotted_5,
            R.drawable.bg_dotted_6,
            R.drawable.bg_dotted_7,
            R.drawable.bg_dotted_9,
            R.drawable.bg_dotted_10};

    //List of video ids
    public int[] videoIds = new int[]{
            R.raw.video_12,
            R.raw.video_2,
            R.raw.video_3,
            R.raw.video_4,
            R.raw.video_5,
            R.raw.video_6,
            R.raw.video_7,
            R.raw.video_8,
            R.raw.video_9,
            R.raw.video_10,
            R.raw.video_11,
            R.raw.video_1};

    public List<String> getSadMessages() {
        // Builds a new five-name list on every call, so callers may change it freely.
        List<String> messages = new ArrayList<>();
        messages.add("sad_1");
        messages.add("sad_2");
        messages.add("sad_3");
        messages.add("sad_4");
        messages.add("sad_5");
        return messages;
    }

    public List<String> getHappyMessages() {
        // Like the sad list, a fresh five-name list per call.
        List<String> messages = new ArrayList<>();
        messages.add("happy_1");
        messages.add("happy_2");
        messages.add("happy_3");
        messages.add("happy_4");
        messages.add("happy_5");
        return messages;
    }
}
