/*
 * Subclasses give a layout id and two hooks that onCreate calls in a fixed order; checkPermission
 * and onRequestPermissionsResult share the stored callback and rationale across the system prompt,
 * and loadData is where this class hands its requests to OkGo.
 */
package dana.chao.dai.mu.page.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import dana.chao.dai.mu.config.DaiConstantValue;
import dana.chao.dai.mu.utils.DaiToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: sets the layout, then runs initView and initData. Also asks for
 * permissions, sends requests and behaviour reports, and shows the loading dialog and toasts.
 */
public abstract class DaiProtectedActivity extends FragmentActivity {
    /**
     * Marks this class's own permission requests, so answers carrying other codes are passed over.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    protected Context context;
    private ProgressDialog loadingDialog;
    private PermissionCallback permissionCallback;
    private int permissionRationale;

    public interface PermissionCallback {
        void onGranted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout is set before initView so views can be found, and initData runs after
        // initView, so it can use what initView prepared.
        setContentView(getLayoutResId());
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract int getLayoutResId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    /** Runs callback once every permission is granted; a refusal shows the rationale text. */
    protected void checkPermission(PermissionCallback callback, int rationale, String[] permissions) {
        // The first missing permission asks for the whole array, granted ones included, after
        // storing callback and rationale for the answer; with all granted the callback runs before
        // this method returns.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionCallback = callback;
                permissionRationale = rationale;
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        callback.onGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        // One denied result among several is enough to show the rationale toast and withhold the
        // callback.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showToast(getString(permissionRationale));
                return;
            }
        }
        permissionCallback.onGranted();
    }

    /** Reports a user behaviour by name to the server; the reply is ignored. */
    public void PushUserBehavior(String name) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        // E.g. PushUserBehavior("login") posts name=login to USER_BEHAVIOR with no cache.
        loadData("POST", DaiConstantValue.USER_BEHAVIOR, CacheMode.NO_CACHE, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    /**
     * Any method other than "POST" is sent as a GET.
     */
    protected void loadData(String method, String url, CacheMode cacheMode, Map<String, String> params, StringCallback callback) {
        ("POST".equals(method) ? OkGo.<String>post(url) : OkGo.<String>get(url))
                .cacheMode(cacheMode).params(params).execute(callback);
    }

    public void showLoading(String message) {
        // Created once and reused, so later calls only change the message; the user cannot cancel
        // it, so dismissLoading has to close it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        // A finishing activity may have no window left to show the dialog in.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Does nothing when the dialog was never created or is not showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String text) {
        DaiToastUtil.show(text);
    }
}
