/*
 * Decides on each call whether a personal ad should be shown, using a counter stored on the
 * settings model that the method advances and wraps.
 */
package sylenia.vlima.mui.com.utility;

import sylenia.vlima.mui.com.model.AppSettingsModel;

public class AdViewShowUtility
{
    int totalShowCounter = 10;
    int adApplicationCounter = 1;
    int adPersonalCounter = 2;


    public AdViewShowUtility()
    {

    }

    public boolean isPersonalAdShow(AppSettingsModel settingsModel)
    {
        boolean result = false;

        if(settingsModel.adCounter < totalShowCounter)
        {
            // Even counter values return true: at counter 0 the result is true and the counter
            // becomes 1; at counter 9 it is false and becomes 10, then resets to 0. A counter
            // already at or above the limit returns false.
            if(settingsModel.adCounter % adPersonalCounter == 0 )
                result = true;
            else
                result = false;

            settingsModel.adCounter++;
        }

        // wrap the counter around once it reaches the limit
        if(settingsModel.adCounter >= totalShowCounter)
        {
            settingsModel.adCounter = 0;
        }

        return result;
    }


}
