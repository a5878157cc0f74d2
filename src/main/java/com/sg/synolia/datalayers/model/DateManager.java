package com.sg.synolia.datalayers.model;

import android.content.Context;

import com.common.module.storage.AppPref;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateManager {


    private Date date;

    private SimpleDateFormat dateFormat;

    private String locale;
    private Context con;
    public static DateManager instance;


    public DateManager(Context con) {
        this.con = con;
        init();
        locale = "";
        dateFormat.setTimeZone(TimeZone.getDefault());

    }

    public DateManager(Context con, String locale) {
        this.con = con;
        init();
        this.locale = locale;

        dateFormat.setTimeZone(TimeZone.getTimeZone(locale));

    }

    private void init() {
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

    public static DateManager getInstance(Context context, String locale) {
        if (instance == null || !locale.equals(instance.locale)) {
            synchronized (AppPref.class) {
                if (instance == null || !locale.equals(instance.locale))
                    instance = new DateManager(context, locale);
            }
        }
        return instance;
    }


    public String[] get() {
        date = new Date(System.currentTimeMillis());
        if (locale.isEmpty()) dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(date).split("\n");
    }


}
