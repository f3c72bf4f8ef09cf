/*
 * Builds weekday name arrays for the current locale, indexed from Sunday at 0 to Saturday at 6,
 * and renders them as an HTML string in which chosen days are bolded. initRepeatArray turns an
 * alarm's per-day flags into those same 0–6 indices, so its output can be passed straight to
 * boldDays.
 */
package com.lorvetra.randtune.utils.time_utils;

import com.lorvetra.randtune.models.AlarmItemModel;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class DaysUtil {

    /**
     * The name arrays store days from Calendar.SUNDAY (1) to Calendar.SATURDAY (7), so copying
     * from element 1 shifts them into 0-based slots with Sunday at 0.
     */
    public static String[] getShortDays() {
        String[] namesOfDays = DateFormatSymbols.getInstance().getShortWeekdays();
        String[] days = new String[namesOfDays.length - 1];
        for (int i = 1; i < namesOfDays.length; i++) {
            days[i-1] = namesOfDays[i];
        }

        return days;
    }

    public static String[] getWeekdays() {
        String[] namesOfDays = DateFormatSymbols.getInstance().getWeekdays();
        String[] days = new String[namesOfDays.length - 1];
        for (int i = 1; i < namesOfDays.length; i++) {
            days[i-1] = namesOfDays[i];
        }

        return days;
    }

    public static String boldDays(List<Integer> days) {
        String resultString = "";
        String[] namesOfDays = getShortDays();


        for (int i = 0; i < namesOfDays.length; i++) {
            String subDay = "";
            subDay = subDay + namesOfDays[i];
            // The last name gets no separator, and the separator sits inside the bold span when
            // that day is chosen; for example, days [1] gives "Sun, " plain, then "Mon, " bolded.
            if (i < namesOfDays.length - 1) {
                subDay = subDay + ", ";
            }

            // A day listed twice is wrapped twice, and indices outside 0–6 match nothing.
            for (Integer day : days) {
                if (day == i) {
                    subDay = boldString(subDay);
                }
            }
            resultString = resultString + subDay;
        }
        return resultString;
    }

    public static String boldString(String toBold) {
        return "<b><font color=\"black\">" + toBold + "</font></b>";
    }

    public static List<Integer> initRepeatArray(AlarmItemModel alarmItemModel) {
        List<Integer> days = new ArrayList<>();

        if (alarmItemModel.getIsSunday()) {
            days.add(0);
        }
        if (alarmItemModel.getIsMon()) {
            days.add(1);
        }
        if (alarmItemModel.getIsTue()) {
            days.add(2);
        }
        if (alarmItemModel.getIsWed()) {
            days.add(3);
        }
        if (alarmItemModel.getIsThu()) {
            days.add(4);
        }
        if (alarmItemModel.getIsFri()) {
            days.add(5);
        }
        if (alarmItemModel.getIsSat()) {
            days.add(6);
        }

        return days;
    }

}
