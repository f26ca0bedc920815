/*
 * Pairs a setting id with an on flag. getSettings builds a new list on every call and never reads
 * stored values. checkSetting passes the lookup to the DBS store along with the default the caller
 * gives.
 */
package com.LanroDor.models;

import android.content.Context;

import com.LanroDor.data.DBS;

import java.util.ArrayList;

/**
 * A user setting: its id and whether it is on. getSettings lists the app's settings with their
 * defaults; a value stored through DBS.updateSetting wins over the default.
 */
public class Setting {
    private int id;
    private boolean check;

    public Setting(int id, boolean check) {
        this.id = id;
        this.check = check;
    }

    public static ArrayList<Setting> getSettings(Context context) {
        ArrayList<Setting> settings = new ArrayList<Setting>();
        // 5: notifications of news (message type 1); 6: of alerts (types 2 and 3).
        settings.add(new Setting(5, true));
        settings.add(new Setting(6, true));
        return settings;
    }

    /**
     * Callers should pass the same default that getSettings lists for that id, so the answer
     * matches before anything is stored.
     */
    public static boolean checkSetting(int id, Context context, boolean defvalue) {
        return DBS.getInstance(context).checkSetting(id, defvalue);
    }

    public int getId() {
        return id;
    }

    public boolean getCheck() {
        return check;
    }
}
