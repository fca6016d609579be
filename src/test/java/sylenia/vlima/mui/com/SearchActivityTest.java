/*
 * Robolectric tests of the search screen's startup, rating prompt, exit prompt and menu. There is
 * no ApiServer here, since the class does not extend StandInTest; it only borrows idle. launch
 * starts SearchActivity again, like the launcher would, and each launch raises the counter kept in
 * internal storage. The third launch shows a rating dialog. The rate button opens the store page,
 * or falls back to the web page when no store can handle it.
 */
package sylenia.vlima.mui.com;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import sylenia.vlima.mui.com.utility.LocalStorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sylenia.vlima.mui.com.StandInTest.idle;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * A market URI for the app's own package.
     */
    private static final String STORE_PAGE = "market://details?id=sylenia.vlima.mui.com";

    /**
     * Starts the app as the launcher does, from the manifest's launcher intent.
     */
    private SearchActivity launch() {
        // Uses the package manager's launch intent, so the manifest's launcher activity is checked
        // too.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SearchActivity.class.getName(), launcher.getComponent().getClassName());
        // Every launch builds a new activity. The counter grows across launches because storage
        // lasts for the whole test.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    /**
     * Taps a button of the latest dialog, whose click arrives through the main looper.
     */
    private static void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startShowsTheSearchScreenCountsTheLaunchAndAsksForARatingEveryThirdTime() {
        SearchActivity activity = launch();

        assertTrue(activity.getApplication() instanceof EmpeTigaFilosofiPlayApp);
        assertNotNull(activity.lstTracks);
        assertNotNull(activity.txtSearch);
        assertNotNull(activity.imgBackground);
        assertNotNull(activity.findViewById(R.id.adView));
        assertEquals(1, (int) new LocalStorage().readFromInternalStorage(activity).appCounter);
        assertNull(latestDialog());

        launch();
        assertEquals(2, (int) new LocalStorage().readFromInternalStorage(activity).appCounter);
        assertNull(latestDialog());

        launch();
        assertTrue(latestDialog().isShowing());
        assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("5 stars"));
    }

    @Test
    public void rateOpensTheStorePageOrTheWebPageWithoutAStore() {
        launch();
        launch();
        SearchActivity activity = launch();

        activity.findViewById(R.id.imgBtnRateFragment).performClick();
        idle();
        // Robolectric does not check by default that an activity can handle the intent, so the
        // market intent is simply recorded.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());

        // The positive button of the rating dialog from the third launch opens the same store
        // page.
        tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());

        String webPage = "https://play.google.com/store/apps/details?id=sylenia.vlima.mui.com";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Page";
        // Now only the web URL has an activity. With checkActivities on, starting the market
        // intent throws, and the app must open the web page instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        idle();

        activity.findViewById(R.id.imgBtnRateFragment).performClick();
        idle();
        assertEquals(webPage, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksBeforeLeaving() {
        SearchActivity activity = launch();

        // The negative button keeps the activity and the positive one finishes it.
        activity.onBackPressed();
        assertEquals("Are you sure want to exit?", shadowOf(latestDialog()).getMessage().toString());
        tap(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        tap(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenuHoldsSettings() {
        SearchActivity activity = launch();

        // A RoboMenu lets the options menu be inflated without a real window.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
        // clickMenuItem returns true when the activity handles the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
    }
}
