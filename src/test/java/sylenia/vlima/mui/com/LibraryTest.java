/*
 * Robolectric tests of the library screen and of previews, run with ApiServer serving. The first
 * test stores songs, opens LibraryActivity from the search screen and taps each row's hear button,
 * checking which song MusicPreviewService plays and which icon the button shows. The second test
 * finds a file, starts the preview service from the intent the app sent, and stops playback with
 * the notification's action. Both rely on playable before a player prepares a source, and on idle
 * or waitFor to run what other threads post.
 */
package sylenia.vlima.mui.com;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sylenia.vlima.mui.com.fourshared.FourSharedDownloader;
import sylenia.vlima.mui.com.fourshared.FourSharedFile;
import sylenia.vlima.mui.com.fourshared.FourSharedLookup;
import sylenia.vlima.mui.com.fourshared.MusicPreviewService;
import sylenia.vlima.mui.com.library.MusicLibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends StandInTest {

    /**
     * Robolectric's application for the current test, used to read started services and to bind.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * As a device's decoder would, the host player plays only a source it knows.
     */
    private static void playable(String source) {
        // The media info gives a 60,000 ms duration and no preparation delay, so prepare completes
        // once the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Saves a row whose file path lies under the app's files directory, and registers that path as
     * playable so the service's player accepts it.
     */
    private MusicLibrary store(String title) {
        MusicLibrary song = new MusicLibrary();
        song.setTitle(title);
        song.setFileOnDirectory(new File(app.getFilesDir(), title).getPath());
        song.save();
        playable(song.getFileOnDirectory());
        return song;
    }

    private static int icon(ImageButton button) {
        // The resource id the current drawable came from, so it can be compared with R.drawable
        // ids.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void downloadsListsTheLibraryAndEachRowPlaysItsFile() {
        MusicLibrary river = store("Blue Moon River.wav");
        MusicLibrary rain = store("Morning Rain.wav");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.imgBtnDownloadsFragment).performClick();
        idle();
        // The test opens LibraryActivity from the intent the downloads button started, not from
        // one it builds itself.
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), open.getComponent().getClassName());

        ServiceController<MusicPreviewService> controller = Robolectric.buildService(MusicPreviewService.class).create();
        MusicPreviewService service = controller.get();
        // Robolectric binds only to a component it has been told about. Registering this binder
        // makes LibraryActivity's connection receive this same service, so the test can ask it
        // what is playing.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MusicPreviewService.class),
                new ComponentName(app, MusicPreviewService.class), service.onBind(null));
        ListView list = Robolectric.buildActivity(LibraryActivity.class, open).setup().get().lstLibrary;
        // The bind is delivered through the main looper, so the adapter exists only after idling.
        idle();
        // Robolectric does not lay out list rows, so rows are created here before getChildAt is
        // used.
        shadowOf(list).populateItems();
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("Blue Moon River.wav", ((TextView) first.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals("Morning Rain.wav", ((TextView) second.findViewById(R.id.lblTitle)).getText().toString());
        ImageButton hearFirst = (ImageButton) first.findViewById(R.id.imgBtnHear);
        ImageButton hearSecond = (ImageButton) second.findViewById(R.id.imgBtnHear);

        // A tap on an idle row starts its song and switches the icon to stop. A second tap stops
        // it and switches the icon back.
        hearFirst.performClick();
        idle();
        assertTrue(service.isPlaying() && service.isSameSong(river));
        assertEquals(R.drawable.ic_stop_streaming, icon(hearFirst));

        hearFirst.performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_play_streaming, icon(hearFirst));

        hearSecond.performClick();
        idle();
        assertTrue(service.isPlaying() && service.isSameSong(rain));

        // Tapping another row while a song plays switches the service to that row's song.
        hearFirst.performClick();
        idle();
        assertTrue(service.isPlaying() && service.isSameSong(river));

        // Destroying the service must stop playback.
        controller.destroy();
        assertFalse(service.isPlaying());
    }

    @Test
    public void previewPlaysWithANotificationWhoseStopActionStopsIt() throws Exception {
        // Filled on the main thread by the lookup's callback.
        final List<FourSharedFile> found = new ArrayList<FourSharedFile>();
        FourSharedLookup lookup = new FourSharedLookup(Volley.newRequestQueue(app));
        lookup.setCallback(found::addAll);
        lookup.setErrorCallback(() -> { });
        lookup.search("blue moon river");
        // The search goes to ApiServer through a real Volley queue, so the test waits for the
        // answer.
        waitFor(() -> !found.isEmpty());

        new FourSharedDownloader(Volley.newRequestQueue(app), app).previewSound(found.get(0));
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("https://api.4shared.com/media/Blue%20Moon%20River.wav", start.getStringExtra("fileUrl"));
        // The started intent must resolve to a service declared in the manifest.
        assertNotNull(app.getPackageManager().resolveService(start, 0));
        // The URL is registered before the service is created, because its player prepares this
        // source.
        playable(start.getStringExtra("fileUrl"));
        // Creates the service and delivers the start intent with start id 1.
        ServiceController<MusicPreviewService> controller = Robolectric.buildService(MusicPreviewService.class, start).create().startCommand(0, 1);
        MusicPreviewService service = controller.get();
        idle();

        assertTrue(service.isPlaying());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Previewing Song", notification.extras.getString(Notification.EXTRA_TITLE));
        // An ongoing notification is one the user cannot swipe away while the preview plays.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Sending the action's PendingIntent only records a started service in Robolectric. The
        // next line hands that intent back to the same service as start id 2.
        notification.actions[0].actionIntent.send();
        idle();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

        assertFalse(service.isPlaying());
        // Stopping must leave the foreground state and remove the notification.
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
    }
}
