package sylenia.vlima.mui.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apistandin.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of README (not a test): starts the app under Robolectric as a launcher does,
 * from its manifest, with the APIs' stand-in serving, and prints what comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        ApiServer server = new ApiServer();
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // If the manifest declares no launcher activity, launcher is null and this line
            // throws, which ends the run.
            Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
            // Runs the tasks posted to the main looper during setup, so that views or dialogs they
            // add appear in the printout.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Application: " + app.getClass().getName());
            System.out.println("Activity: " + activity.getClass().getName());
            print(activity.findViewById(android.R.id.content), "  ");
            // This gives the last dialog created even if it was dismissed, which is why isShowing
            // is checked before printing.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog showing: \"" + shadowOf(dialog).getMessage() + "\" ["
                        + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                        + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Prints one line per view and adds two spaces of indent per level, for example "  FrameLayout
     * #content" with its children at four spaces. An id that is not a resource makes
     * getResourceEntryName throw.
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
