/*
 * Robolectric tests of the main screen's tabs, its logout handling and back key, and of the web
 * and fast login pages. JUnit makes a new MainTest per test, so the field initialisers set up a
 * fresh DaiMainActivity each time and destroy ends it afterwards. Sitting in the activities'
 * package lets the tests read fields with package access, such as commonTitle.
 */
package dana.chao.dai.mu.page.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import dana.chao.dai.mu.R;
import dana.chao.dai.mu.entity.DaiMessageEventEntity;
import dana.chao.dai.mu.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final ActivityController<DaiMainActivity> controller = Robolectric.buildActivity(DaiMainActivity.class).setup();
    private final DaiMainActivity main = controller.get();

    @After
    public void destroy() {
        controller.destroy();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Idling runs what the click posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts that only the tab with this id is red and shows its red icon, and that its fragment is the one shown. */
    private void assertTab(int id, int redIcon, Class<? extends Fragment> fragment) {
        for (int tab : new int[]{R.id.bt_home, R.id.bt_supermarket, R.id.bt_personal}) {
            TextView label = main.findViewById(tab);
            // Index 1 of the compound drawables is the top one, the tab's icon; the shadow tells
            // which resource it came from.
            int icon = shadowOf(label.getCompoundDrawables()[1]).getCreatedFromResId();
            assertEquals(main.getColor(tab == id ? R.color.app_red : R.color.black), label.getCurrentTextColor());
            assertEquals(tab == id, icon == redIcon);
        }
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment.isInstance(shown), !shown.isHidden());
        }
    }

    @Test
    public void tabsShowTheirFragmentCreatedOnce() {
        tap(R.id.bt_supermarket);
        assertTab(R.id.bt_supermarket, R.drawable.dai_material_press_red, dana.chao.dai.mu.page.fragment.DaiBorrowFragment.class);
        tap(R.id.bt_personal);
        assertTab(R.id.bt_personal, R.drawable.dai_personal_press_red, dana.chao.dai.mu.page.fragment.DaiPersonalFragment.class);
        // Going home and back must reuse the same fragment, and the manager must hold exactly the
        // three tab fragments, so each is added once and then shown or hidden.
        Fragment personal = main.personalFragment;
        tap(R.id.bt_home);
        tap(R.id.bt_personal);
        assertSame(personal, main.personalFragment);
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void maxLoadingFindsBestLoad() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        int[] x = new int[5];
        try {
            // Of 26, 60, 22 and 18 the largest load not above 70 is 26 + 22 + 18 = 66, since 60
            // plus any other passes 70; the leading 0 gets no flag, so the printed choice is 1 0 1
            // 1.
            assertEquals(66, main.maxLoading(new int[]{0, 26, 60, 22, 18}, 70, x));
        } finally {
            System.setOut(out);
        }
        assertEquals("1 0 1 1", printed.toString().trim());
    }

    @Test
    public void outLoginShowsHomeTab() {
        tap(R.id.bt_personal);
        // Posted while the personal tab is shown; after idling, the home tab must be the selected
        // one.
        EventBus.getDefault().post(new DaiMessageEventEntity("outLogin"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(R.id.bt_home, R.drawable.dai_home_press_red, dana.chao.dai.mu.page.fragment.DaiHomeFragment.class);
    }

    @Test
    public void personalTabLogsInAndOut() {
        tap(R.id.bt_personal);
        main.findViewById(R.id.personal_login).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // goLogin asks the server for the route
        // Saving a phone and token directly stands for a finished login; switching away and back
        // triggers the personal fragment's onHiddenChanged refresh, which then shows the phone.
        FileUtil.setTel(main, "+6281234");
        FileUtil.setToken(main, "t1");
        tap(R.id.bt_home);
        tap(R.id.bt_personal);
        assertEquals("+6281234", ((TextView) main.findViewById(R.id.personal_phone)).getText().toString());
        // Logout clears the saved user and posts outLogin; the token is then empty and the home
        // tab is selected.
        main.findViewById(R.id.personal_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", FileUtil.getToken(main));
        assertTab(R.id.bt_home, R.drawable.dai_home_press_red, dana.chao.dai.mu.page.fragment.DaiHomeFragment.class);
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws InterruptedException {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.will_exit), ShadowToast.getTextOfLatestToast());
        // Sleeping 2.1 real seconds lets the first press expire, so the next press only starts a
        // new window and the third, right after it, closes the screen.
        Thread.sleep(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void h5PageShowsTitleAndAddressAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DaiH5Activity.class)
                .putExtra("title", "Terms").putExtra("url", "file:///android_asset/terms.html");
        DaiH5Activity h5 = Robolectric.buildActivity(DaiH5Activity.class, intent).setup().get();
        // The title extra must reach the bound title view and the url extra must be the web view's
        // last load.
        assertEquals("Terms", h5.commonTitle.getText().toString());
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) h5.findViewById(R.id.web_view)).getLastLoadedUrl());
        h5.commonBackLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's debouncing take taps again
        assertTrue(h5.isFinishing());
    }

    @Test
    public void fastLoginBackCloses() {
        DaiFastLoginActivity fast = Robolectric.buildActivity(DaiFastLoginActivity.class).setup().get();
        assertEquals(fast.getString(R.string.fast_login), ((TextView) fast.findViewById(R.id.common_title)).getText().toString());
        // The title comes from initView's fast_login text, and the back listener finishes the page
        // without any idling.
        fast.findViewById(R.id.common_back_layout).performClick();
        assertTrue(fast.isFinishing());
    }
}
