/*
 * Fixes VideoUtil's text formats: sizes in 1024-based units, and durations as m:ss or h:mm:ss.
 */
package app.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VideoUtilTest {

    @Test
    public void sizesUseTheLargestWholeUnit() {
        assertEquals("0 B", VideoUtil.getVideoSize(0));
        assertEquals("1023 B", VideoUtil.getVideoSize(1023));
        assertEquals("1 KB", VideoUtil.getVideoSize(1024));
        // 1572864 is 1.5 × 1024 × 1024, so a fractional amount keeps one decimal, while a whole
        // amount such as 1 KB shows none.
        assertEquals("1.5 MB", VideoUtil.getVideoSize(1572864));
        assertEquals("2 GB", VideoUtil.getVideoSize(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void durationsShowHoursOnlyWhenThereAreAny() {
        // 999 ms shows as 0:00, so partial seconds are dropped.
        assertEquals("0:00", VideoUtil.formatDuration(999));
        assertEquals("1:05", VideoUtil.formatDuration(65000));
        assertEquals("59:59", VideoUtil.formatDuration(3599000));
        assertEquals("1:01:05", VideoUtil.formatDuration(3665000));
    }
}
