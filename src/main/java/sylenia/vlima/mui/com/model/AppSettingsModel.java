/*
 * Serializable holder for two counters, both of which start at zero.
 */
package sylenia.vlima.mui.com.model;

import java.io.Serializable;

public class AppSettingsModel implements Serializable {
    public Integer appCounter = 0;
    public Integer adCounter = 0;


    public AppSettingsModel() {
        appCounter = 0;
        adCounter  = 0;
    }
}
