/*
 * Holds one search result's title and its downloadable flag.
 */
package sylenia.vlima.mui.com.soundcloud;

/**
 * One track of the tracks API's answer.
 */
public class SoundCloudTrack {

    private String title;
    private boolean downloadable;

    public String getTitle() {
        return title;
    }

    public boolean getDownloadable() {
        return downloadable;
    }
}
