/*
 * Turns a byte count into a short size text in binary steps and a millisecond count into a
 * clock-style duration. Both use US formatting, so the decimal point and the digits do not depend
 * on the device locale.
 */
package app.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Texts for a video's size and duration.
 */
public final class VideoUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private VideoUtil() {
    }

    /** 1572864 bytes gives "1.5 MB"; 2048 gives "2 KB". */
    public static String getVideoSize(long bytes) {
        double size = Math.max(bytes, 0);
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is TB. For example, 1100 bytes
        // gives 1.07 KB, which "0.#" shows as "1.1 KB".
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(size) + " " + UNITS[unit];
    }

    /** 65000 ms gives "1:05"; 3665000 ms gives "1:01:05". */
    public static String formatDuration(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
