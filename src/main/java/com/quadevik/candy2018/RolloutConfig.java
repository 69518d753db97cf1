/*
 * Value object built by parseConfig and defaultConfig that holds an enabled flag, a per-day count
 * and rollout time strings; the constructor stores the passed list itself rather than a copy.
 */
package com.quadevik.candy2018;

import java.util.ArrayList;

public class RolloutConfig {
    boolean enabled;
    ArrayList<String> timeRollout = new ArrayList<>();
    int totalInDay;

    public RolloutConfig(boolean enabled, int totalInDay, ArrayList<String> timeRollout) {
        this.enabled = enabled;
        this.totalInDay = totalInDay;
        this.timeRollout = timeRollout;
    }

    public boolean isEnabled() {
        return enabled;
    }
    public ArrayList<String> getTimeRollout() {
        return timeRollout;
    }
    public int getTotalInDay() {
        return totalInDay;
    }

}
