/*
 * Produces the current time and date as two display strings, for either the device's default time
 * zone or a named one. One shared instance is kept, and asking for a different zone id replaces
 * it, so callers should fetch it again rather than hold on to it.
 */
package com.sg.synolia.datalayers.model;

import android.content.Context;

import com.common.module.storage.AppPref;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateManager {


    private Date date;

    private SimpleDateFormat dateFormat;

    private String timeZoneId;
    private Context con;
    public static DateManager instance;


    public DateManager(Context con) {
        this.con = con;
        init();
        timeZoneId = "";
        dateFormat.setTimeZone(TimeZone.getDefault());

    }

    public DateManager(Context con, String timeZoneId) {
        this.con = con;
        init();
        this.timeZoneId = timeZoneId;

        dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));

    }

    private void init() {
        // The newline in the pattern splits the output into two strings. For example, 9:05 pm on a
        // Monday gives "09:05" and "Mon, 03 June", because hh is a 12-hour clock with no am/pm
        // marker.
        dateFormat = new SimpleDateFormat("hh:mm\nE, dd MMMM");
    }

    public static DateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPref.class) {
                if (instance == null)
                    instance = new DateManager(context);
            }
        }
        return instance;
    }

    public static DateManager getInstance(Context context, String timeZoneId) {
        // Builds a new shared instance whenever the requested zone differs from the current one.
        // The check is repeated inside the lock so that two callers racing here build it only
        // once.
        if (instance == null || !timeZoneId.equals(instance.timeZoneId)) {
            synchronized (AppPref.class) {
                if (instance == null || !timeZoneId.equals(instance.timeZoneId))
                    instance = new DateManager(context, timeZoneId);
            }
        }
        return instance;
    }


    public String[] get() {
        date = new Date(System.currentTimeMillis());
        // An empty zone id means "follow the device", so the default zone is read again on each
        // call to pick up system changes.
        if (timeZoneId.isEmpty()) dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(date).split("\n");
    }


}
