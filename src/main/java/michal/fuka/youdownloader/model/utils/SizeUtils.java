/*
 * Formats byte counts as text in 1024-based units. formatMBSize always gives two decimals and an
 * MB suffix. formatKBSize switches to that format above 0.75 MB and otherwise shows whole KB.
 */
package michal.fuka.youdownloader.model.utils;

import java.text.DecimalFormat;

public class SizeUtils {

    public static String formatMBSize(long bytes){
        float MB = (float) bytes / 1048576;

        DecimalFormat f = new DecimalFormat("#####0.00");

        String megaBytes = f.format(MB) + "MB";
        return megaBytes;
    }

    public static String formatKBSize(long bytes){
        String s;
        float MB = (float) bytes / 1048576;

        // 786432 bytes is exactly 0.75 MB and stays as 768KB; 1048576 bytes becomes 1.00MB.
        if(MB > 0.75){
            s = formatMBSize(bytes);
        }else{
            float KB = (float) bytes / 1024;

            DecimalFormat f = new DecimalFormat("###");

            s = f.format(KB) + "KB";
        }

        return s;

    }
}
