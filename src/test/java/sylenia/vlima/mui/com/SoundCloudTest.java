/*
 * Tests of the track search, of the search list rows and of the downloader, run against ApiServer.
 * search sends a query through a new Volley queue and waits until the callback stores the tracks
 * or the error callback sets failed. The rows test builds adapter views directly from the found
 * tracks. The download test compares the saved file with the source bytes.
 */
package sylenia.vlima.mui.com;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import sylenia.vlima.mui.com.soundcloud.SoundCloudDownloader;
import sylenia.vlima.mui.com.soundcloud.SoundCloudLookup;
import sylenia.vlima.mui.com.soundcloud.SoundCloudTrack;
import sylenia.vlima.mui.com.ui.search.SearchListAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SoundCloudTest extends StandInTest {

    /**
     * Null until a search answers. JUnit makes a new instance for each test, so each test starts
     * with null and false.
     */
    private ArrayList<SoundCloudTrack> tracks;
    private boolean failed;

    private void search(String keyword) throws InterruptedException {
        // "CLIENT_ID" is the client id given to SoundCloudLookup.
        SoundCloudLookup lookup = new SoundCloudLookup(Volley.newRequestQueue(RuntimeEnvironment.getApplication()), "CLIENT_ID");
        lookup.setCallback(result -> tracks = result);
        lookup.setErrorCallback(() -> failed = true);
        lookup.search(keyword);
        // Stops waiting on either outcome, so a failure does not hit the ten-second timeout.
        waitFor(() -> tracks != null || failed);
    }

    @Test
    public void searchGivesTheMatchingTracks() throws Exception {
        search("blue moon");

        assertFalse(failed);
        assertEquals(2, tracks.size());
        assertEquals("Blue Moon River", tracks.get(0).getTitle());
        assertEquals("Once in a Blue Moon", tracks.get(1).getTitle());
    }

    @Test
    public void aFailedSearchReachesTheErrorCallback() throws Exception {
        // With the server down, only the error callback runs and tracks stays null.
        server.stop();
        search("blue moon");

        assertNull(tracks);
    }

    @Test
    public void rowsShowTitlesAndADownloadButtonOnlyForDownloadableTracks() throws Exception {
        search("blue moon");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchListAdapter adapter = new SearchListAdapter(activity, tracks.toArray(new SoundCloudTrack[tracks.size()]));
        // A bare ListView serves as parent, because getView is called directly and no layout is
        // needed.
        ListView parent = new ListView(activity);
        View downloadable = adapter.getView(0, null, parent);
        View notDownloadable = adapter.getView(1, null, parent);

        assertEquals("Blue Moon River", ((TextView) downloadable.findViewById(R.id.lblTitle)).getText().toString());
        // The first track is downloadable and shows its download button. The second is not, and
        // its button is INVISIBLE.
        assertEquals(View.VISIBLE, downloadable.findViewById(R.id.imgBtnDownload).getVisibility());
        assertEquals("Once in a Blue Moon", ((TextView) notDownloadable.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals(View.INVISIBLE, notDownloadable.findViewById(R.id.imgBtnDownload).getVisibility());
    }

    @Test
    public void downloadWritesTheTrackToFile2() throws Exception {
        final byte[] track = Files.readAllBytes(new File(System.getProperty("standin.root"), "files/Morning Rain.wav").toPath());
        // The downloader writes to FILE2.mp3 in external storage, whatever the URL's file name.
        final File saved = new File(Environment.getExternalStorageDirectory(), "FILE2.mp3");

        new SoundCloudDownloader().download("https://api.soundcloud.com/media/Morning%20Rain.wav");
        // The file is written on another thread, so the test waits until it reaches the full
        // length before comparing bytes.
        waitFor(() -> saved.length() == track.length);

        assertArrayEquals(track, Files.readAllBytes(saved.toPath()));
    }
}
