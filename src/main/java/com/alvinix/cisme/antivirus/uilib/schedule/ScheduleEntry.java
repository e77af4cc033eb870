package com.alvinix.cisme.antivirus.uilib.schedule;

/**
 * One row of the taskscheduler table: a scan that runs at runtime ("kkmm", e.g. 905 for 09:05) on
 * the days set in runDay, one bit a day from Monday (bit 0) to Sunday (bit 6).
 */
public class ScheduleEntry {
    public int id;
    public String label;
    public int autorun;
    public int runtime;
    public int repeat;
    public int runDay;
    public int includeSdCard;

    public int getHour() {
        // 905 gives hour 9 and minute 5; 2130 gives hour 21 and minute 30.
        return runtime / 100;
    }

    public int getMinute() {
        return runtime % 100;
    }

    /** day: Monday = 1 ... Sunday = 7. */
    public boolean isScheduledOn(int day) {
        // Day 3 (Wednesday) tests 1 << 2 = 4, and day 7 (Sunday) tests 1 << 6 = 64.
        return (runDay & (1 << (day - 1))) != 0;
    }
}
