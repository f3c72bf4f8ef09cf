/*
 * Alarm editor contract: reads the chosen time and repeat days, and sets time, repeat days,
 * auto-mute and period by array position.
 */
package com.lorvetra.randtune.interfaces;

import java.util.List;

public interface AddAlarmInterface {

    int getHour();
    int getMinute();
    List<Integer> getRepeatDays();

    void setTime(int hour, int min);
    void setRepeat(List<Integer> days);
    void setAutoMute(int arrayPosition);
    void setRepeatPeriod(int arrayPosition);
}
