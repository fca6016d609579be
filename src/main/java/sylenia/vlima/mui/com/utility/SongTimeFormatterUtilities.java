/*
 * Formats player positions as clock text and as a percentage for a seek bar.
 */
package sylenia.vlima.mui.com.utility;

/**
 * Turns player positions into the preview dialog's time labels and seek bar progress.
 */
public class SongTimeFormatterUtilities {

    /**
     * "m:ss", or "h:mm:ss" once there are hours.
     */
    public String milliSecondsToTimer(long milliseconds) {
        // For example, 3,725,000 ms gives 1 hour, (125,000 / 60,000) = 2 minutes and (5,000 /
        // 1000) = 5 seconds, so "1:02:05". 65,000 ms gives "1:05".
        long hours = milliseconds / (1000 * 60 * 60);
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;

        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * The whole percent of total that current has reached, from 0 to 100.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        // A total of zero or less would divide by zero, so it gives 0.
        if (totalDuration <= 0) {
            return 0;
        }
        // Clamping caps the result at 100. For example, 30,000 of 60,000 gives 50.
        return (int) (Math.min(currentDuration, totalDuration) * 100 / totalDuration);
    }
}
