/*
 * Turns second or millisecond counts into clock-style text such as 1:02:05 or 04:07, and a Unix
 * time in milliseconds into a date in the default locale's style.
 */
package michal.fuka.youdownloader.model.utils;

import java.text.DateFormat;
import java.util.Date;

public class TimeUtils {

    public static String getTime(int seconds) {
        return getDuration(seconds * 1000);
    }

    public static String getDuration(int end) {
        String duration;
        // Milliseconds are cut down to whole seconds: 3725999 ms gives 3725 s, that is 1 h, 2 min
        // and 5 s, shown as 1:02:05. The hours part is left out below one hour.
        end /= 1000;

        int hours = end / (60 * 60);
        end -= hours * 60 * 60;
        int mins = end / 60;
        end -= mins * 60;
        int secs = end;
        String minutesText = "";
        String secondsText = "";
        if (secs < 10)
            secondsText = "0" + secs;
        else
            secondsText = "" + secs;

        if (mins < 10)
            minutesText = "0" + mins;
        else
            minutesText = "" + mins;
        if (hours > 0)
            duration = "" + hours + ":" + minutesText + ":" + secondsText;
        else
            duration = minutesText + ":" + secondsText;
        return duration;
    }

    public static String formatUnix(long unix){
        Date date = new Date();
        date.setTime(unix);
        DateFormat df = DateFormat.getDateInstance();
        return df.format(date);
    }
}
