/*
 * Resolves strings through the application context that DaiApplication.onCreate stores.
 */
package dana.chao.dai.mu.utils;

import dana.chao.dai.mu.DaiApplication;

public class DaiUIUtils {
    public static String getString(int resId) {
        return DaiApplication.getContext().getString(resId);
    }
}
