/*
 * Robolectric tests of the launch screen's timing and permission flow, plus its static prim helper
 * checked through captured output. answerPermission starts the screen and answers its request with
 * a chosen result, and nextScreen takes the next explicit started intent, so each test checks
 * which screen, if any, follows.
 */
package dana.chao.dai.mu.page.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import dana.chao.dai.mu.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private DaiLaunchActivity answerPermission(int result) {
        DaiLaunchActivity launch = Robolectric.buildActivity(DaiLaunchActivity.class).setup().get();
        // The answer reuses the recorded request code and sends a single result.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(launch).getLastRequestedPermission().requestedPermissions[0]);
        launch.onRequestPermissionsResult(shadowOf(launch).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{result});
        return launch;
    }

    private static Intent nextScreen() {
        // Each call drains started intents until one with a component appears, so implicit ones
        // are skipped and no intent is seen twice.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void grantedPermissionOpensMainAfterThreeTicks() {
        DaiLaunchActivity launch = answerPermission(PackageManager.PERMISSION_GRANTED);
        // Expects the start between 2.9 and 3.1 simulated seconds after the grant: nothing at 2900
        // ms, DaiMainActivity 200 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextScreen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(DaiMainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void deniedPermissionShowsTextAndStays() {
        DaiLaunchActivity launch = answerPermission(PackageManager.PERMISSION_DENIED);
        // Five seconds is longer than the granted case needs, yet no screen may start and the
        // launch screen must stay open, with the read_phone text as the latest toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(launch.getString(R.string.read_phone), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
        assertFalse(launch.isFinishing());
    }

    @Test
    public void detailExtraOpensMainAtOnce() {
        // Granting up front keeps the test to the detail path: DaiMainActivity is expected right
        // after setup, and no second start once the clock has run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), DaiLaunchActivity.class).putExtra("detail", "1");
        DaiLaunchActivity launch = Robolectric.buildActivity(DaiLaunchActivity.class, push).setup().get();
        assertEquals(DaiMainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(launch.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextScreen());
    }

    @Test
    public void backBeforeCountdownEndsOpensNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<DaiLaunchActivity> launch = Robolectric.buildActivity(DaiLaunchActivity.class).setup();
        launch.get().onBackPressed();
        // Back followed by full teardown; even after five simulated seconds no screen may start.
        launch.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextScreen());
    }

    @Test
    public void primPrintsTreeAndSumOnlyForConnectedGraph() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // prim prints its result, so System.out is swapped for a buffer and restored in finally
        // even when an assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            // In this matrix the cheapest tree takes A–B 1, A–D 2 and D–C 1 for a sum of 4; A–D is
            // expected rather than B–D, which also weighs 2.
            DaiLaunchActivity.prim(new int[][]{{0, 1, 6, 2}, {1, 0, 3, 2}, {6, 3, 0, 1}, {2, 2, 1, 0}}, 4);
            String tree = printed.toString();
            assertTrue(tree, tree.contains("A到B 权值：1") && tree.contains("A到D 权值：2")
                    && tree.contains("D到C 权值：1") && tree.contains("sum:4"));
            printed.reset();
            // The third row and column hold only zeros; for such a graph no sum line may be
            // printed.
            DaiLaunchActivity.prim(new int[][]{{0, 1, 0}, {1, 0, 0}, {0, 0, 0}}, 3);
            assertFalse(printed.toString().contains("sum:"));
        } finally {
            System.setOut(out);
        }
    }
}
