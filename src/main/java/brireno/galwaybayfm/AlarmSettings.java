/*
 * Holds one alarm's time, weekly repeat days, snooze settings and active flag as a plain value
 * object with getters and setters.
 */
package brireno.galwaybayfm;

import java.util.Arrays;

public class AlarmSettings {

    private int hour;
    private int minute;
    /**
     * Seven flags, one per weekday; both constructors allocate exactly seven.
     */
    private boolean[] daysRepeat;
    private boolean snooze;
    private long timeSnooze;
    private boolean active;

    /**
     * Defaults to 00:00, with no repeat days and no snooze; active is left at false.
     */
    public AlarmSettings(){

        this.hour = 0;
        this.minute = 0;
        this.daysRepeat = new boolean[7];
        this.snooze = false;
        this.timeSnooze = 0;
    }

    public AlarmSettings(int hour, int minute, boolean[] daysRepeat, boolean snooze, long timeSnooze, boolean active) {
        this.hour = hour;
        this.minute = minute;
        // Copies the first seven entries, so later changes to the caller's array do not reach this
        // object. An array shorter than seven throws ArrayIndexOutOfBoundsException.
        this.daysRepeat = new boolean[7];
        this.snooze = snooze;
        for(int i = 0; i< this.daysRepeat.length; i++){
            this.daysRepeat[i] = daysRepeat[i];
        }
        this.timeSnooze = timeSnooze;
        this.active = active;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * Returns the internal array, so changes made to it change this object.
     */
    public boolean[] getDaysRepeat() {
        return daysRepeat;
    }

    /**
     * Stores the given array itself rather than a copy, unlike the full constructor.
     */
    public void setDaysRepeat(boolean[] daysRepeat) {
        this.daysRepeat = daysRepeat;
    }

    public boolean isSnooze() {
        return snooze;
    }

    public void setSnooze(boolean snooze) {
        this.snooze = snooze;
    }

    public long getTimeSnooze() {
        return timeSnooze;
    }

    public void setTimeSnooze(long timeSnooze) {
        this.timeSnooze = timeSnooze;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        return "AlarmSettings{" +
                "hour=" + hour +
                ", minute=" + minute +
                ", daysRepeat=" + Arrays.toString(daysRepeat) +
                ", snooze=" + snooze +
                ", timeSnooze=" + timeSnooze +
                ", active= " + active +
                '}';
    }
}
