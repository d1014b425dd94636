/*
 * Hosts the app's bottom-tab screen: three tab fragments share one frame container, and tapping a
 * tab shows its fragment and recolors the tab bar. Login runs through EventBus: a "goLogin" event
 * asks the server which login gateway to use, then either opens the Account Kit phone flow or the
 * fast-login screen. Account Kit hands its result back to onActivityResult, and appPhoneLogin
 * trades the authorization code for a token, stores the user data and adds the token as a header
 * to later OkGo requests. initData also runs a best-first branch-and-bound loading search over a
 * fixed weight list and prints the result.
 */
package dana.chao.dai.mu.page.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appsflyer.AppsFlyerLib;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import dana.chao.dai.mu.R;
import dana.chao.dai.mu.config.DaiConstantValue;
import dana.chao.dai.mu.entity.DaiCodeEntity;
import dana.chao.dai.mu.entity.DaiFBLoginEntity;
import dana.chao.dai.mu.entity.DaiMessageEventEntity;
import dana.chao.dai.mu.page.base.DaiProtectedActivity;
import dana.chao.dai.mu.page.fragment.DaiBorrowFragment;
import dana.chao.dai.mu.page.fragment.DaiHomeFragment;
import dana.chao.dai.mu.page.fragment.DaiPersonalFragment;
import dana.chao.dai.mu.utils.DaiPhoneUtils;
import dana.chao.dai.mu.utils.DaiToastUtil;
import dana.chao.dai.mu.utils.DaiUIUtils;
import dana.chao.dai.mu.utils.FileUtil;
import dana.chao.dai.mu.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DaiMainActivity extends DaiProtectedActivity {
    @BindView(R.id.layout_framecontent)
    FrameLayout layoutFramecontent;
    @BindView(R.id.bt_home)
    TextView btHome;
    @BindView(R.id.bt_supermarket)
    TextView btSupermarket;
    @BindView(R.id.bt_personal)
    TextView btPersonal;
    /**
     * Static handle to the live activity, set in initView and cleared in onDestroy so that it does
     * not outlive the instance.
     */
    public static DaiMainActivity mainActivity;
    private DaiHomeFragment homeFragment = null;
    private DaiBorrowFragment borrowFragment;
    public DaiPersonalFragment personalFragment = null;
    /**
     * Fetched on first use in addFragmentIntoFM.
     */
    private FragmentManager mCurrentFragmentManager;
    /**
     * Tags the Account Kit launch so that onActivityResult can match the result that comes back.
     */
    private final int APP_REQUEST_CODE = 111;
    /**
     * The fragment now visible; the next tab switch hides it before showing the new one.
     */
    private Fragment mCurrentFragment = null;
    /**
     * Every tab switch appends to this list, so the same fragment can appear in it many times.
     */
    protected List<Fragment> mCurrentFragmentArrayList = new ArrayList<>();

    /**
     * Holds the live nodes of maxLoading; addLiveNode keeps it sorted ascending by bound, so
     * pollLast takes the largest.
     */
    LinkedList<HeapNode> heap;

    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    private long exitTime = 0;

    @Override
    protected void initView(Bundle mSavedInstanceState) {
        ButterKnife.bind(this);
        mainActivity = this;
        showHomeFragment();
        // Paired with the unregister in onDestroy; after this, reLoadingData receives login
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(Bundle mSavedInstanceState) {
        try {
            // w[0] is padding, because maxLoading reads the items at 1..w.length-1, here four
            // items: 26, 60, 22, 18.
            int w[] = {0, 26, 60, 22, 18};
            int n = 5;//描述分类物品的总数量
            int c = 70;//描述分类承受重量
            int x[] = new int[n];//描述状态向量
            System.out.println("最优装载顺序为（1表示装入，0表示未装入）：");
            // For these inputs the search ends at 66 (26+22+18), the heaviest subset within 70,
            // and prints "1 0 1 1".
            int bestw = maxLoading(w, c, x);
            System.out.println("最优装载重量为：" + bestw);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A node of the subset tree; following parent links from a leaf up to null gives each
     * take-or-skip choice, newest item first.
     */
    public static class BBnode {
        BBnode parent;//父节点
        boolean leftChild;//是否为左结点

        public BBnode(BBnode parent, boolean leftChild) {
            this.parent = parent;
            this.leftChild = leftChild;
        }
    }

    /**
     * A live node in the search list: its tree node, its bound (current weight plus all weight
     * still to decide) and the next item index to decide.
     */
    public static class HeapNode implements Comparable {
        BBnode livnode;//活结点地址
        int uweight;//活结点的上界
        int level;//活结点层次

        public HeapNode(BBnode bb, int uw, int ln) {
            livnode = bb;
            uweight = uw;
            level = ln;
        }

        /**
         * Orders by bound only, ascending, so a sorted list ends with the most promising node.
         */
        @Override
        public int compareTo(Object obj) {
            int ouw = ((HeapNode) obj).uweight;
            if (this.uweight < ouw) {
                return -1;
            } else if (this.uweight == ouw) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Two nodes count as equal when their bounds match, whatever their level or path.
         */
        @Override
        public boolean equals(Object obj) {
            int ouw = ((HeapNode) obj).uweight;
            return this.uweight == ouw;
        }
    }

    /**
     * Creates the tree node for one choice under ptr, wraps it with its bound and level, then
     * re-sorts the whole list, so every insert costs a full sort.
     */
    public void addLiveNode(int uw, int ln, BBnode ptr, boolean leftChild) {
        BBnode b = new BBnode(ptr, leftChild);
        HeapNode hnode = new HeapNode(b, uw, ln);
        heap.add(hnode);
        Collections.sort(heap);
    }

    /**
     * Best-first search: it always expands the live node with the largest bound. A popped node at
     * level n+1 has bound equal to its real weight, since r[n] is 0, and no other bound is larger,
     * so that weight is optimal; x then gets the choices.
     */
    public int maxLoading(int w[], int c, int x[]) {
        //初始化各变量，活结点按上界排序存放在链表中
        heap = new LinkedList<HeapNode>();
        // n counts the real items; w = {0,26,60,22,18} gives n = 4.
        int n = w.length - 1;
        int i;
        int r[] = new int[n + 1];//描述剩余的重量
        // r[i] is the weight of the items after i: r[4]=0, r[3]=18, r[2]=40, r[1]=100; r[0] stays
        // 0.
        for (i = n - 1; i > 0; i--)
            r[i] = r[i + 1] + w[i + 1];//计算剩余的重量
        BBnode bestp = null;//描述当前扩展结点
        int ln = 1;//描述活结点的层次
        int inw = 0;//当前的装载重量
        //搜索子集空间树
        while (ln != n + 1) {
            // Taking item ln is tried only if it fits; its bound is the new weight plus all later
            // items, e.g. first step 0+26+100=126.
            if ((inw + w[ln]) <= c) {//左孩子
                addLiveNode(inw + w[ln] + r[ln], ln + 1, bestp, true);
            }
            // Skipping item ln keeps the weight and loses w[ln] from the bound: first step
            // 0+100=100.
            int unw = inw + r[ln];//右孩子的上界
            ln++;
            addLiveNode(unw, ln, bestp, false);
            // Best-first step: the list is sorted ascending, so the tail is the largest bound. On
            // ties, the stable sort leaves the newest equal node last.
            HeapNode temp = heap.pollLast();//从堆中取出值最大的元素
            ln = temp.level;
            bestp = temp.livnode;
            // A node's bound is its weight plus r[level-1], so subtracting r[level-1] recovers its
            // weight: 126 at level 2 gives 126-100=26.
            inw = temp.uweight - r[ln - 1];
        }
        //构造最优解
        for (i = 0; i < n; i++) {
            // The walk starts at the leaf, so x[0] is item n's choice and x[n-1] is item 1's.
            x[i] = bestp.leftChild ? 1 : 0;
            bestp = bestp.parent;
        }
        // Printed backwards so the output reads from item 1 to item n.
        for (i = n - 1; i >= 0; i--) {
            System.out.print(x[i] + " ");
        }
        System.out.println();
        // At exit inw equals the optimal weight, since the final node's r term is 0.
        return inw;
    }

    /**
     * Each tab passes a behavior tag to PushUserBehavior, swaps fragments and redraws the bar;
     * personal uses index 3, matching clearView's cases.
     */
    @OnClick({R.id.bt_home, R.id.bt_personal, R.id.bt_supermarket})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_home:
                PushUserBehavior("chanpincard");
                showHomeFragment();
                clearView(0, R.drawable.dai_home_press_red, R.drawable.dai_material_normall, R.drawable.dai_rb_message_normall, R.drawable.dai_personal_normall);
                break;
            case R.id.bt_supermarket:
                PushUserBehavior("jiekuanliebiao");
                showBorrowFragment();
                clearView(1, R.drawable.dai_home_normal, R.drawable.dai_material_press_red, R.drawable.dai_rb_message_normall, R.drawable.dai_personal_normall);
                break;
            case R.id.bt_personal:
                PushUserBehavior("zhanghuzhongxin");
                showPersonalFragment();
                clearView(3, R.drawable.dai_home_normal, R.drawable.dai_material_normall, R.drawable.dai_rb_message_normall, R.drawable.dai_personal_press_red);
                break;
            default:
                break;
        }
    }

    /**
     * homeIconId, supermarketIconId and personalIconId set the three icons; messageIconId is
     * unused. selectedTab picks which label turns red: 0 home, 1 supermarket, 3 personal. Any
     * other value leaves all three black.
     */
    private void clearView(int selectedTab, int homeIconId, int supermarketIconId, int messageIconId, int personalIconId) {
        btHome.setTextColor(getResources().getColor(R.color.black));
        btSupermarket.setTextColor(getResources().getColor(R.color.black));
        btPersonal.setTextColor(getResources().getColor(R.color.black));

        // setCompoundDrawables draws a drawable within its own bounds, so each icon gets bounds
        // from its intrinsic minimum size first.
        Drawable icon = getResources().getDrawable(homeIconId);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        btHome.setCompoundDrawables(null, icon, null, null);

        Drawable supermarketIcons = getResources().getDrawable(supermarketIconId);
        supermarketIcons.setBounds(0, 0, supermarketIcons.getMinimumWidth(), supermarketIcons.getMinimumHeight());
        btSupermarket.setCompoundDrawables(null, supermarketIcons, null, null);

        Drawable personalIcons = getResources().getDrawable(personalIconId);
        personalIcons.setBounds(0, 0, personalIcons.getMinimumWidth(), personalIcons.getMinimumHeight());
        btPersonal.setCompoundDrawables(null, personalIcons, null, null);

        switch (selectedTab) {
            case 0:
                btHome.setTextColor(getResources().getColor(R.color.app_red));
                break;
            case 1:
                btSupermarket.setTextColor(getResources().getColor(R.color.app_red));
                break;
            case 3:
                btPersonal.setTextColor(getResources().getColor(R.color.app_red));
                break;
            default:
                break;
        }

    }

    /**
     * The fragment is created once and added to the container; later calls only show the kept
     * instance.
     */
    private void showHomeFragment() {
        if (homeFragment == null) {
            homeFragment = new DaiHomeFragment();
            addFragmentIntoFM(homeFragment, true);
        } else {
            addFragmentIntoFM(homeFragment, false);
        }
    }

    private void showBorrowFragment() {
        if (borrowFragment == null) {
            borrowFragment = new DaiBorrowFragment();
            addFragmentIntoFM(borrowFragment, true);
        } else {
            addFragmentIntoFM(borrowFragment, false);
        }
    }

    private void showPersonalFragment() {
        if (personalFragment == null) {
            personalFragment = new DaiPersonalFragment();
            addFragmentIntoFM(personalFragment, true);
        } else {
            addFragmentIntoFM(personalFragment, false);
        }
    }

    /**
     * Hides the previous fragment and adds or shows the new one in one transaction, so one tab is
     * visible at a time. isAdd must be true only on the first use of a fragment.
     */
    private void addFragmentIntoFM(Fragment currentFragment, boolean isAdd) {
        if (mCurrentFragmentManager == null) {
            mCurrentFragmentManager = getSupportFragmentManager();
        }
        mCurrentFragmentArrayList.add(currentFragment);
        FragmentTransaction ft = mCurrentFragmentManager.beginTransaction();

        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }
        //新的Fragment加入框架，已有的直接显示
        if (isAdd) {
            ft.add(R.id.layout_framecontent, currentFragment);
            // commitAllowingStateLoss lets the switch commit even after the activity state was
            // saved, at the cost of the change not being kept on restore.
            ft.commitAllowingStateLoss();
        } else {
            ft.show(currentFragment);
            ft.commitAllowingStateLoss();
        }

        mCurrentFragment = currentFragment;
    }


    /**
     * The result decides the route: gateway "facebook" opens Account Kit, any other non-empty
     * gateway opens DaiFastLoginActivity, and an empty gateway does nothing.
     */
    private void getLoginWay() {  //向服务器查询登录方式
        showLoading("");
        HashMap<String, String> maps = new HashMap<>();
        // Sent with no parameters; the spinner shown above is dismissed in onFinish.
        loadData("POST", DaiConstantValue.GATE_WAY, CacheMode.NO_CACHE, maps, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                System.out.println("结果：" + response.body());
                if (200 == response.code()) {
                    try {
                        DaiFBLoginEntity loginEntity = new Gson().fromJson(response.body(), DaiFBLoginEntity.class);
                        // A missing cont object throws here, and the catch below shows login_fail.
                        if (!TextUtils.isEmpty(loginEntity.getCont().getGateWay())) {
                            if (loginEntity.getCont().getGateWay().equals("facebook")) {   //Facebook AccountKit 登录
                                Intent intent = new Intent(context, AccountKitActivity.class);
                                // CODE makes Account Kit return an authorization code, which
                                // appPhoneLogin exchanges with the server. The default country is
                                // Indonesia.
                                AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                                        new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE,
                                                AccountKitActivity.ResponseType.CODE);
                                configurationBuilder.setDefaultCountryCode("ID");

                                //设置白名单国家
                                String countryCode = loginEntity.getCont().getCountryCode();
                                if (!StringUtils.isEmpty(countryCode))
                                    configurationBuilder.setSMSWhitelist(countryCode.split(","));

                                AccountKitConfiguration configuration = configurationBuilder.build();
                                intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration);
                                // The outcome returns through onActivityResult with
                                // APP_REQUEST_CODE.
                                startActivityForResult(intent, APP_REQUEST_CODE);
                            } else { //快速登录页面
                                Intent fastLoginIntent = new Intent(context, DaiFastLoginActivity.class);
                                startActivity(fastLoginIntent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(DaiUIUtils.getString(R.string.login_fail));
                    }
                } else {
                    // Non-200 bodies are read as an error entity, and its errorMsg is shown. A body
                    // that is no such entity shows the status message.
                    try {
                        DaiCodeEntity codeEntity = new Gson().fromJson(response.body(), DaiCodeEntity.class);
                        showToast(codeEntity.errorMsg);
                    } catch (Exception e) {
                        showToast(response.message());
                    }
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

            }


            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or error, so the spinner closes either way.
                dismissLoading();
            }
        });

    }

    // 用授权码登录，并上传推送token
    private void appPhoneLogin(String authCode) {
        try {
            // Runs before the request is built, so whatever headers it sets apply to this login
            // call.
            DaiPhoneUtils.setHeaders();
            HashMap<String, String> map = new HashMap<>();
            map.put("authCode", authCode);
            map.put("type", "facebook");
            // The Firebase push token goes with the code so that the server can tie pushes to this
            // user.
            map.put("pushToken", FirebaseInstanceId.getInstance().getToken());
            loadData("POST", DaiConstantValue.FB_LOGIN, CacheMode.NO_CACHE, map, new StringCallback() {
                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    super.onStart(request);
                    showLoading(DaiUIUtils.getString(R.string.user_logining));
                }

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        if (200 == response.code()) {
                            DaiFBLoginEntity loginEntity = new Gson().fromJson(response.body(), DaiFBLoginEntity.class);
                            AppEventsLogger logger = AppEventsLogger.newLogger(DaiMainActivity.this);
                            logger.logEvent("fb_mobile_complete_registration");
                            FileUtil.setTel(context, loginEntity.getCont().getPhone());
                            FileUtil.setToken(context, loginEntity.getCont().getToken());
                            FileUtil.setUid(context, loginEntity.getCont().getId() + "");
                            AppsFlyerLib.getInstance().setCustomerUserId(loginEntity.getCont().getId() + "");
                            FileUtil.saveUserInfo(context, loginEntity.getCont());
                            DaiMainActivity.this.showToast(DaiUIUtils.getString(R.string.login_success));
                            HttpHeaders headers = new HttpHeaders();
                            // Reads the token saved by setToken above, so this must come after it;
                            // from now on every OkGo request carries it.
                            headers.put("token", FileUtil.getToken(context));
                            OkGo.getInstance().addCommonHeaders(headers);   //设置全局公共头
                            // After login the screen returns to the home tab with its bar state.
                            showHomeFragment();
                            clearView(0, R.drawable.dai_home_press_red, R.drawable.dai_material_normall, R.drawable.dai_rb_message_normall, R.drawable.dai_personal_normall);
                            // isLogin 0 is reported as a new registration; any other value as a
                            // returning login.
                            if (loginEntity.getCont().getIsLogin() == 0) {
                                PushUserBehavior("log_registered");
                            } else {
                                PushUserBehavior("log_login_outfb");
                            }
                        } else {
                            showToast(response.message());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(DaiUIUtils.getString(R.string.login_fail));
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    showToast(DaiUIUtils.getString(R.string.login_fail));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press to exit: the first back press warns, and a second within 2000 ms closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always warns; a press 1500 ms later
            // finishes, and one 2500 ms later warns again and resets the timer.
            if (System.currentTimeMillis() - exitTime > 2000) {
                DaiToastUtil.show(DaiUIUtils.getString(R.string.will_exit));
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consuming the event keeps the default back handling from closing the activity on the
            // first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dai_main;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Account Kit request is handled; other results pass through untouched.
        if (requestCode == APP_REQUEST_CODE) {
            AccountKitLoginResult loginResult = AccountKit.loginResultWithIntent(data);
            // A null result (no data) is treated like a cancel.
            if (loginResult == null || loginResult.wasCancelled()) {
                DaiToastUtil.show(R.string.login_cancel);
                // Login canceled by user
            } else if (loginResult.getError() != null) {
                DaiToastUtil.show(loginResult.getError().getErrorType().getMessage());
            } else {
                final String authorizationCode = loginResult.getAuthorizationCode();
                // An empty authorization code ends the flow silently, with no toast.
                if (!StringUtils.isEmpty(authorizationCode)) {
                    appPhoneLogin(authorizationCode);
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the UI and network calls below run there; other messages
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reLoadingData(DaiMessageEventEntity messageEventEntity) { //处理登录与退出登录事件
        if (messageEventEntity.getMessage().equals("goLogin")) {
            getLoginWay();
        } else if (messageEventEntity.getMessage().equals("outLogin")) {
            showHomeFragment();
            clearView(0, R.drawable.dai_home_press_red, R.drawable.dai_material_normall, R.drawable.dai_rb_message_normall, R.drawable.dai_personal_normall);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing the static handle keeps it from pointing at a destroyed activity.
        mainActivity = null;
    }
}
