/*
 * Saves and reads app settings as key/value pairs in the app's default SharedPreferences: drive
 * type, alarm weekdays, alarm switch and flag, alarm ringtone, a memory position string and the
 * connected device identifier. Each setter writes one key with apply(), and its matching getter
 * reads the same key with a fixed fallback value. The key strings in each setter/getter pair must
 * therefore stay identical. getRingString builds on getAlarmRing to turn the stored raw resource
 * id into a display name.
 */
package com.example.jalon.okimatandroid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.jalon.okimatandroid.R;

import java.util.HashSet;
import java.util.Set;

public class LHSharePreferenceTool {
    /**
     * These are the values stored under "drivetype"; getDriveType returns DRIVE_TYPE_FOUR (40)
     * when nothing has been saved yet.
     */
    public static final int DRIVE_TYPE_TWO = 20;
    public static final int DRIVE_TYPE_THREE = 30;
    public static final int DRIVE_TYPE_FOUR = 40;

    public static void setDriveTyep(int type,Context context){
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt("drivetype", type);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getDriveType already sees the new value.
        edit.apply();
    }
    public static int getDriveType(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("drivetype", DRIVE_TYPE_FOUR);
    }
    public static void setAlarmWeeks(Set<String> weeks, Context context){
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putStringSet("alarmweek", weeks);
        edit.apply();
    }
    public static Set<String> getAlarmWeeks(Context context){
        // When no set is stored, a new empty HashSet is returned, so callers get an empty set
        // rather than null.
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet("alarmweek", new HashSet<String>());
    }

    public static void setMemoryPosition(Context context,String PM){
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString("memoryposition", PM);
        edit.apply();
    }

    public static String getMemoryPosition(Context context){
        // An empty string means no memory position has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("memoryposition","");
    }
    public static void setAlarmFlat(Context context,boolean isopen){
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean("alarmFlat", isopen);
        edit.apply();
    }
    public static boolean getAlarmFlat(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("alarmFlat", false);
    }

    public static void setAlarmSwitch(Context context,boolean isopen){
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean("alarmswitch", isopen);
        edit.apply();
    }
    public static boolean getAlarmSwitchState(Context context){
       return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("alarmswitch",false);
    }

    public static void setAlarmRing(Context context,int ring){
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt("alarmRing", ring);
        edit.apply();
    }
    public static int getAlarmRing(Context context){
       // The stored int is a raw resource id, and R.raw.none is the fallback when no ring was ever
       // chosen.
       return PreferenceManager.getDefaultSharedPreferences(context).getInt("alarmRing", R.raw.none);
    }

    public static String getRingString(Context context){
        // Starting with "NONE" means any id not matched below, as well as R.raw.none itself,
        // yields "NONE".
        String ringName = "NONE";

        switch (getAlarmRing(context)){
            case R.raw.butterfly:
                ringName = "butterfly";
                break;
            case R.raw.givemeachance:
                ringName = "give me a chance";
                break;
            case R.raw.jazz:
                ringName = "jazz";
                break;
            case R.raw.missyounow:
                ringName = "miss you now";
                break;
            case R.raw.none:
                ringName = "NONE";
                break;
            // This case has no break of its own and falls into default, which only breaks, so
            // "training" is still returned.
            case R.raw.training:
                ringName = "training";
            default:
                break;
        }
        return ringName;
    }

    public static void setConnectDeviceId(String indetifier,Context context){
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString("deviceAddress", indetifier);
        edit.apply();
    }
    public static String getConnectDeviceId(Context context){
        // The key is "deviceAddress", the same one setConnectDeviceId writes; an empty string
        // means no device has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("deviceAddress","");
    }
}
