/*
 * start follows each started screen in turn: launch builds an activity and prints its texts,
 * collect walks the view tree, and nextStarted advances the simulated clock before taking the next
 * started intent.
 */
package dana.chao.dai.mu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as its host would: run by name (mvn -q test -Dtest=DaiStart), not in the normal
 * test run. Launches the manifest's launcher activity, grants the permission when asked, lets the
 * clock run and prints each screen that shows with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class DaiStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros and PERMISSION_GRANTED is 0, so every asked permission
            // is answered as granted; grantPermissions first makes later permission checks agree.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        }
        // Ends when four simulated seconds pass with no new start; intents without a component are
        // passed over, as launch needs a class name.
        for (Intent next; (next = nextStarted(app)) != null; ) {
            if (next.getComponent() != null) {
                launch(next);
            }
        }
    }

    private static Intent nextStarted(Application app) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(app).getNextStartedActivity();
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity to resumed and visible; the idle after it runs work the
        // activity posted, so the printed texts are the settled ones.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + type.getSimpleName() + texts);
        return activity;
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees print
        // nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            // The mask drops the alpha byte, e.g. opaque black 0xFF000000 prints as #000000.
            texts.append(String.format("%n  text: %s  (colour #%06X)", text.getText(), 0xFFFFFF & text.getCurrentTextColor()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
