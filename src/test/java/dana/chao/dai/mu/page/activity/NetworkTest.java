/*
 * Drives the app's activities under Robolectric against DaiServer, a local HTTP server bound to
 * the port taken from DaiConstantValue.BASE_URL, and checks the results through the server's LOG
 * lines, toasts, dialogs and started activities. One server serves every test in the class, while
 * each test gets a fresh DaiMainActivity and an empty LOG. The system properties the server reads
 * on each request are set inside tests and cleared in tearDown. Answers arrive asynchronously, so
 * checks go through await, which runs the main looper and polls.
 */
package dana.chao.dai.mu.page.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.sun.net.httpserver.HttpServer;

import dai.DaiServer;
import dana.chao.dai.mu.R;
import dana.chao.dai.mu.config.DaiConstantValue;
import dana.chao.dai.mu.entity.DaiMessageEventEntity;
import dana.chao.dai.mu.utils.FileUtil;
import dana.chao.dai.mu.utils.SharedPreferencesUtils;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's requests against the server replacement, started here on the port of DaiConstantValue. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Static and shared by all tests; the tests that stop it assign a new server here and put
     * DaiServer back in their finally blocks.
     */
    private static HttpServer server;
    private ActivityController<DaiMainActivity> controller;
    private DaiMainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        // BASE_URL must carry an explicit port, because URI.getPort gives -1 without one and
        // InetSocketAddress rejects -1.
        server = DaiServer.start(URI.create(DaiConstantValue.BASE_URL).getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        // LOG is static and outlives each test, so clearing it stops one test's lines from
        // satisfying another's awaitLogged; the server's registered users are not cleared, so
        // tests use different phone numbers.
        DaiServer.LOG.clear();
        // setup() runs the lifecycle through resume, so views exist for findViewById and the
        // activity can take the results and events the tests send.
        controller = Robolectric.buildActivity(DaiMainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // The server reads these on every request, so clearing them brings back its defaults
        // (route facebook, countries ID, login open) for the next test.
        System.clearProperty("dai.gateWay");
        System.clearProperty("dai.countryCode");
        System.clearProperty("dai.loginClosed");
    }

    /**
     * Each of up to 500 rounds runs the tasks queued on the main looper, so callbacks posted there
     * can fire, and then sleeps 10 ms so background threads can progress. That gives roughly five
     * seconds before the assertion fails with the message what.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one met during the last sleep
        // still passes.
        assertTrue(what, done.getAsBoolean());
    }

    private static void awaitLogged(String part) throws InterruptedException {
        // A substring match against every line. A server line reads like "POST /user/behavior
        // {name=x} token=t advertisingId=a -> 200", so "{name=x} token=t" checks both the
        // parameter and the header of one request.
        await(part, () -> DaiServer.LOG.stream().anyMatch(line -> line.contains(part)));
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the newest toast counts: if another toast follows the one expected, the wait fails.
        await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Fakes what Account Kit would return. Only the code, error and cancelled flag vary; the token
     * is null and the refresh interval is 0.
     */
    private void accountKitAnswers(String code, AccountKitError error, boolean cancelled) {
        AccountKitLoginResult result = new AccountKitLoginResult() {
            public AccessToken getAccessToken() { return null; }
            public String getAuthorizationCode() { return code; }
            public AccountKitError getError() { return error; }
            public String getFinalAuthorizationState() { return null; }
            public long getTokenRefreshIntervalInSeconds() { return 0; }
            public boolean wasCancelled() { return cancelled; }
            public int describeContents() { return 0; }
            public void writeToParcel(Parcel parcel, int flags) { }
        };
        // Calls onActivityResult directly with request code 111, the code the facebook route test
        // expects the app to start Account Kit with.
        main.onActivityResult(111, Activity.RESULT_OK, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY, result));
    }

    @Test
    public void launchReportsStartAndUploadsPushToken() throws Exception {
        Robolectric.buildActivity(DaiLaunchActivity.class).setup();
        awaitLogged("/user/behavior {name=log_start_tab1}");
        // The empty value after pushToken= means the upload was sent with an empty token.
        awaitLogged("/user/pushToken {pushToken=}");
    }

    @Test
    public void tabsReportBehaviour() throws Exception {
        // The tabs are clicked in this order, and the looper is run after each click so the work
        // it posts runs before the next click.
        for (int tab : new int[]{R.id.bt_supermarket, R.id.bt_personal, R.id.bt_home}) {
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each wait scans the whole LOG, so these three pass whatever order the requests arrived
        // in.
        awaitLogged("{name=jiekuanliebiao}");
        awaitLogged("{name=zhanghuzhongxin}");
        awaitLogged("{name=chanpincard}");
    }

    @Test
    public void facebookRouteStartsAccountKitWithServerCountries() throws Exception {
        // The gateway answer then names the default route facebook with the countries "ID,MY".
        System.setProperty("dai.countryCode", "ID,MY");
        EventBus.getDefault().post(new DaiMessageEventEntity("goLogin"));
        // The dialog must already show right after the post, before any answer is handled.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // peek leaves the started intent in place, so the next line can still take it.
        await("Account Kit", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AccountKitActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(111, started.requestCode);
        AccountKitConfiguration config = started.intent.getParcelableExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        // The first listed country becomes the default, and the whole list becomes the SMS
        // whitelist.
        assertEquals("ID", config.getDefaultCountryCode());
        assertArrayEquals(new String[]{"ID", "MY"}, config.getSmsWhitelist());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherRouteOpensFastLoginAndClosedLoginShowsError() throws Exception {
        // Any route other than facebook should open the fast login screen; "phone" is one such
        // route.
        System.setProperty("dai.gateWay", "phone");
        EventBus.getDefault().post(new DaiMessageEventEntity("goLogin"));
        await("fast login", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(DaiFastLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The gateway now answers 403 with this text as errorMsg, and the app should toast that
        // text.
        System.setProperty("dai.loginClosed", "Login is closed today");
        EventBus.getDefault().post(new DaiMessageEventEntity("goLogin"));
        awaitToast("Login is closed today");
        server.stop(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(DaiConstantValue.BASE_URL).getPort()), 0);
        server.createContext("/", exchange -> exchange.sendResponseHeaders(502, -1));
        server.start();
        try {
            EventBus.getDefault().post(new DaiMessageEventEntity("goLogin"));
            awaitToast("Bad Gateway");
        } finally {
            server.stop(0);
            // Rebinds DaiServer on the same port, so the later tests still find it.
            startServer();
        }
    }

    @Test
    public void accountKitCodeLogsInAndTokenGoesWithLaterRequests() throws Exception {
        // Saved before login, so the login request should carry it as the advertisingId header.
        SharedPreferencesUtils.saveString(main, "advertising_id", "ad-7");
        // DaiServer takes the code itself as the phone number, so this logs in as a new user.
        accountKitAnswers("+628123450001", null, false);
        awaitToast(main.getString(R.string.login_success));
        assertEquals("+628123450001", FileUtil.getTel(main));
        String token = FileUtil.getToken(main);
        assertFalse(token.isEmpty());
        awaitLogged("advertisingId=ad-7 -> 200");
        // A phone unknown to the server gets isLogin 0, which should lead to log_registered sent
        // with the new token.
        awaitLogged("{name=log_registered} token=" + token);
        main.findViewById(R.id.bt_supermarket).performClick();
        awaitLogged("{name=jiekuanliebiao} token=" + token);
        // The same phone is now known and gets isLogin 1, which should lead to log_login_outfb.
        accountKitAnswers("+628123450001", null, false);
        awaitLogged("{name=log_login_outfb}");
    }

    @Test
    public void accountKitCancelErrorRefusalAndNoServer() throws Exception {
        // Cancel and error send no request, so their toasts are checked at once, without await.
        accountKitAnswers(null, null, true);
        assertEquals(main.getString(R.string.login_cancel), ShadowToast.getTextOfLatestToast());
        accountKitAnswers(null, new AccountKitError(AccountKitError.Type.SERVER_ERROR), false);
        assertEquals(AccountKitError.Type.SERVER_ERROR.getMessage(), ShadowToast.getTextOfLatestToast());
        // The server's phone pattern rejects this code with 400, and the toast shows the reason
        // phrase.
        accountKitAnswers("not-a-phone", null, false);
        awaitToast("Bad Request");
        server.stop(0);
        try {
            // With no server, the request gets no answer at all, and the app should show
            // login_fail.
            accountKitAnswers("+628123450002", null, false);
            awaitToast(main.getString(R.string.login_fail));
        } finally {
            startServer();
        }
    }
}
