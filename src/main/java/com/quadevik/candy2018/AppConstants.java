/*
 * Process-wide mutable defaults kept in static fields and set once when the class loads: numeric
 * limits, the reminder minute, the preferences file name and several lists that start empty.
 */
package com.quadevik.candy2018;

import java.util.ArrayList;

public class AppConstants {
    public static int firstLimit;
    public static int secondLimit;
    public static int thirdLimit;
    public static int fourthLimit;
    /**
     * Minute of the hour used by SplashScreenActivity.scheduleReminder; 0 schedules the reminder
     * on the hour.
     */
    public static int reminderMinute;
    public static String prefsName;
    public static ArrayList<String> firstItems;
    public static ArrayList<String> secondItems;
    public static ArrayList<String> thirdItems;
    public static ArrayList<String> fourthItems;
    public static ArrayList<String> fifthItems;
    static {
        firstLimit=10;
        secondLimit=16;
        thirdLimit=20;
        fourthLimit=2;
        reminderMinute=0;
        prefsName="MY_PREFS_NAME";
        firstItems=new ArrayList<String>();
        secondItems=new ArrayList<String>();
        thirdItems=new ArrayList<String>();
        fourthItems=new ArrayList<String>();
        fifthItems=new ArrayList<String>();
    }
}
