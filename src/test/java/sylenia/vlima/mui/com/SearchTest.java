/*
 * Robolectric tests of the search screen against ApiServer. Before each test a new SearchActivity
 * is set up. search types a term, taps search, waits for the adapter and creates the rows. preview
 * then opens the first row's dialog, whose positive button starts DownloadService. The tests also
 * check that searches, previews and downloads share one Volley queue that stops with the screen,
 * and that failures show toasts.
 */
package sylenia.vlima.mui.com;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import sylenia.vlima.mui.com.fourshared.DownloadService;
import sylenia.vlima.mui.com.fourshared.FourSharedFile;
import sylenia.vlima.mui.com.fourshared.FourSharedLookup;
import sylenia.vlima.mui.com.library.MusicLibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends StandInTest {

    /**
     * Kept so a test can destroy the screen and stop its queue.
     */
    private ActivityController<SearchActivity> screen;
    private SearchActivity activity;

    @Before
    public void openSearch() {
        screen = Robolectric.buildActivity(SearchActivity.class).setup();
        activity = screen.get();
    }

    private void tapSearch(String term) {
        activity.txtSearch.setText(term);
        // The answer arrives on Volley's threads, so callers wait for it.
        activity.findViewById(R.id.btnSearch).performClick();
    }

    private ListView search(String term) throws InterruptedException {
        tapSearch(term);
        // The adapter is set only when results arrive, so a null adapter means still waiting.
        waitFor(() -> activity.lstTracks.getAdapter() != null);
        shadowOf(activity.lstTracks).populateItems();
        return activity.lstTracks;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsTheMatchingFilesWithTheirSizes() throws Exception {
        ListView list = search("blue moon");

        // ApiServer returns three files for "blue moon", including a text file.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Blue Moon Lyrics.txt", text(list.getChildAt(0), R.id.lblTitle));
        assertEquals("Blue Moon River.wav", text(list.getChildAt(1), R.id.lblTitle));
        assertEquals("Once in a Blue Moon.wav", text(list.getChildAt(2), R.id.lblTitle));
        // The file is 4844 bytes (see the download test), and 4844 / 1,000,000 gives 0.004844.
        assertEquals("0.004844 MB", text(list.getChildAt(1), R.id.lblDescription));
        // Adjacent rows get different background colors.
        assertNotEquals(((ColorDrawable) list.getChildAt(0).getBackground()).getColor(),
                ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        // The background image is hidden once results are shown.
        assertEquals(View.INVISIBLE, activity.imgBackground.getVisibility());
    }

    private AlertDialog preview(String name) throws InterruptedException {
        // The latest dialog stays set between calls, so the wait is for one that differs from the
        // dialog seen before the tap.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = search(name);
        list.getChildAt(0).findViewById(R.id.imgBtnHear).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Each started Volley RequestQueue runs four NetworkDispatcher threads by default, so this
     * count shows how many queues are running.
     */
    private static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher && thread.isAlive()) count++;
        }
        return count;
    }

    @Test
    public void searchesPreviewsAndDownloadsShareOneQueueThatStopsWithTheScreen() throws Exception {
        // Counted after setup, so it already includes the screen's own queue.
        final int open = volleyThreads();
        preview("blue moon river").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        tapSearch("rain");
        idle();
        // A second search, a preview and a download add no dispatchers, so they all reuse the
        // screen's queue.
        assertEquals(open, volleyThreads());

        screen.destroy();
        // Destroying the screen stops its queue, and its four dispatchers end.
        waitFor(() -> volleyThreads() == open - 4);
    }

    @Test
    public void playingAgainReleasesTheLastPlayerAndClosingThePreviewStopsIt() throws Exception {
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Records each player as it is created, so the test can check which were released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.4shared.com/media/Blue%20Moon%20River.wav"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        AlertDialog dialog = preview("blue moon river");
        View play = dialog.findViewById(R.id.imgBtnPlay);

        // The last two taps run with no idle between them. In the end the test expects two
        // players: the first in END, which means released, and the second playing.
        play.performClick();
        idle();
        play.performClick();
        play.performClick();
        idle();
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());

        // Closing the dialog with its positive button stops the player that is playing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(players.get(1).isPlaying());
    }

    @Test
    public void hearButtonOpensThePreviewDialogOfThatFile() throws Exception {
        AlertDialog dialog = preview("blue moon river");

        assertEquals("Blue Moon River.wav", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void downloadSavesTheFileAndStoresItInTheLibrary() throws Exception {
        // The dialog's positive button starts the download service with the file's URLs and its
        // size as text.
        preview("blue moon river").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0));
        assertEquals("https://api.4shared.com/download/Blue%20Moon%20River.wav", intent.getStringExtra("url"));
        assertEquals("https://api.4shared.com/media/Blue%20Moon%20River.wav", intent.getStringExtra("fileUrl"));
        assertEquals("4844", intent.getStringExtra("fileSize"));

        // onHandleIntent runs on a worker thread, so the test waits for the row to be saved.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        waitFor(() -> MusicLibrary.count(MusicLibrary.class, null, null) == 1);

        MusicLibrary song = MusicLibrary.listAll(MusicLibrary.class).get(0);
        assertEquals("Blue Moon River.wav", song.getTitle());
        assertEquals(intent.getStringExtra("fileUrl"), song.getPreviewURL());
        assertEquals(4844.0, song.getFileSize(), 0);
        // The saved file must match, byte for byte, the file ApiServer serves from under
        // standin.root.
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("standin.root"), "files/Blue Moon River.wav").toPath()),
                Files.readAllBytes(new File(song.getFileOnDirectory()).toPath()));
    }

    @Test
    public void aFailedSearchSaysItCouldNotFetchTracks() throws Exception {
        // With the server down, the request fails and the error callback shows the toast.
        server.stop();
        tapSearch("blue moon");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Unable to fetch tracks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchThatMatchesNothingSaysSo() throws Exception {
        // An answer with no matching files shows the zero-result string instead of the error.
        tapSearch("no such song");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.search_fourshared_return_zero_result), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWholeTermIsAskedForAndAnAnswerThatIsNotTheFileListIsAnError() throws Exception {
        final List<String> asked = new ArrayList<String>();
        // The network records each request's URL and always answers {"files":[]}. The assertion
        // below shows this answer is handled as an error.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            asked.add(request.getUrl());
            return new NetworkResponse("{\"files\":[]}".getBytes(StandardCharsets.UTF_8));
        });
        queue.start();
        FourSharedLookup lookup = new FourSharedLookup(queue);
        lookup.setCallback(activity);
        // The activity serves as both callback and error callback, so its toasts can be checked.
        lookup.setErrorCallback(activity);
        lookup.search("rock & roll #1");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // This queue is not the screen's, so the test stops its dispatchers itself.
        queue.stop();

        // Spaces, & and # are percent-encoded as %20, %26 and %23, and the term is the last query
        // parameter.
        assertTrue(asked.get(0).endsWith("&query=rock%20%26%20roll%20%231"));
        assertEquals("Unable to fetch tracks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadPageWithoutAudioCannotBeDownloaded() throws Exception {
        FourSharedFile lyrics = (FourSharedFile) search("lyrics").getAdapter().getItem(0);
        // The text file's download page holds no audio, so the download fails with a toast naming
        // the file.
        activity.downloadSong(lyrics);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Unable to file Blue Moon Lyrics.txt", ShadowToast.getTextOfLatestToast());
    }
}
