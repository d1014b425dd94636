/*
 * Short toasts through the application context, so no activity is needed; the int overload
 * resolves its string first.
 */
package dana.chao.dai.mu.utils;

import android.widget.Toast;

import dana.chao.dai.mu.DaiApplication;

public class DaiToastUtil {
    public static void show(String text) {
        Toast.makeText(DaiApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        show(DaiUIUtils.getString(resId));
    }
}
