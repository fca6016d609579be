/*
 * Pins the ad-counter cadence and the preview time and progress formatting with fixed inputs.
 */
package sylenia.vlima.mui.com;

import org.junit.Test;

import sylenia.vlima.mui.com.model.AppSettingsModel;
import sylenia.vlima.mui.com.utility.AdViewShowUtility;
import sylenia.vlima.mui.com.utility.SongTimeFormatterUtilities;

import static org.junit.Assert.assertEquals;

public class UtilityTest {

    @Test
    public void personalAdOnEvenCountersBelowTenThenTheCounterWraps() {
        AdViewShowUtility utility = new AdViewShowUtility();
        AppSettingsModel settings = new AppSettingsModel();
        StringBuilder shown = new StringBuilder();
        for (int call = 0; call < 12; call++) {
            shown.append(utility.isPersonalAdShow(settings) ? 'P' : '-');
        }

        // Fresh settings must show the personal ad on calls 0, 2, …, 10 and leave adCounter at 2
        // after twelve calls.
        assertEquals("P-P-P-P-P-P-", shown.toString());
        assertEquals(2, (int) settings.adCounter);
    }

    @Test
    public void previewTimesAndProgress() {
        SongTimeFormatterUtilities formatter = new SongTimeFormatterUtilities();

        // 65000 ms is 65 s, which is 1:05; 3725000 ms is 1 h 2 min 5 s, with the minutes padded
        // when there are hours.
        assertEquals("1:05", formatter.milliSecondsToTimer(65000));
        assertEquals("1:02:05", formatter.milliSecondsToTimer(3725000));
        // 30000 of 120000 ms is a quarter, which is 25.
        assertEquals(25, formatter.getProgressPercentage(30000, 120000));
    }
}
