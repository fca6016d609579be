package sylenia.vlima.mui.com;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import sylenia.vlima.mui.com.fourshared.DownloadService;
import sylenia.vlima.mui.com.fourshared.FourSharedFile;
import sylenia.vlima.mui.com.library.MusicLibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends StandInTest {

    private SearchActivity activity;

    @Before
    public void openSearch() {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private void tapSearch(String term) {
        activity.txtSearch.setText(term);
        activity.findViewById(R.id.btnSearch).performClick();
    }

    private ListView search(String term) throws InterruptedException {
        tapSearch(term);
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

        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Blue Moon Lyrics.txt", text(list.getChildAt(0), R.id.lblTitle));
        assertEquals("Blue Moon River.wav", text(list.getChildAt(1), R.id.lblTitle));
        assertEquals("Once in a Blue Moon.wav", text(list.getChildAt(2), R.id.lblTitle));
        assertEquals("0.0 MB", text(list.getChildAt(1), R.id.lblDescription));
        assertNotEquals(((ColorDrawable) list.getChildAt(0).getBackground()).getColor(),
                ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertEquals(View.INVISIBLE, activity.imgBackground.getVisibility());
    }

    private AlertDialog preview(String name) throws InterruptedException {
        final AlertDialog rateUs = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = search(name);
        list.getChildAt(0).findViewById(R.id.imgBtnHear).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != rateUs);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void hearButtonOpensThePreviewDialogOfThatFile() throws Exception {
        AlertDialog dialog = preview("blue moon river");

        assertEquals("Blue Moon River.wav", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void downloadSavesTheFileAndStoresItInTheLibrary() throws Exception {
        preview("blue moon river").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0));
        assertEquals("https://api.4shared.com/download/Blue%20Moon%20River.wav", intent.getStringExtra("url"));
        assertEquals("https://api.4shared.com/media/Blue%20Moon%20River.wav", intent.getStringExtra("fileUrl"));
        assertEquals("4844", intent.getStringExtra("fileSize"));

        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        waitFor(() -> MusicLibrary.count(MusicLibrary.class, null, null) == 1);

        MusicLibrary song = MusicLibrary.listAll(MusicLibrary.class).get(0);
        assertEquals("Blue Moon River.wav", song.getTitle());
        assertEquals(intent.getStringExtra("fileUrl"), song.getPreviewURL());
        assertEquals(4844.0, song.getFileSize(), 0);
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("standin.root"), "files/Blue Moon River.wav").toPath()),
                Files.readAllBytes(new File(song.getFileOnDirectory()).toPath()));
    }

    @Test
    public void aFailedSearchSaysItCouldNotFetchTracks() throws Exception {
        server.stop();
        tapSearch("blue moon");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Unable to fetch tracks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchThatMatchesNothingSaysSo() throws Exception {
        tapSearch("no such song");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.search_fourshared_return_zero_result), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadPageWithoutAudioCannotBeDownloaded() throws Exception {
        FourSharedFile lyrics = (FourSharedFile) search("lyrics").getAdapter().getItem(0);
        activity.downloadSong(lyrics);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Unable to file Blue Moon Lyrics.txt", ShadowToast.getTextOfLatestToast());
    }
}
