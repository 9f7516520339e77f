/*
 * Holds one alarm push span as two "HH:mm" texts; the factory gives the whole-day span, and
 * toString joins the pair for display.
 */
package com.lorrera.data;

/**
 * One alarm push time span, as "HH:mm" texts.
 */
public class Ke224cAlarmTimeListInfo {
    public String startTime;
    public String endTime;

    public Ke224cAlarmTimeListInfo(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The default entry covers the whole day.
     */
    public static Ke224cAlarmTimeListInfo createAlarmTimeListInfo() {
        return new Ke224cAlarmTimeListInfo("00:00", "23:59");
    }

    @Override
    public String toString() {
        // Start and end are joined by " - ", so the default entry shows as "00:00 - 23:59".
        return startTime + " - " + endTime;
    }
}
