package dana.chao.dai.mu.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import dana.chao.dai.mu.DaiApplication;

/** Device values sent with every request. */
public class DaiPhoneUtils {
    /** Makes the stored advertising ID a common header of every later request. */
    public static void setHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("advertisingId", SharedPreferencesUtils.getString(DaiApplication.getContext(), "advertising_id", ""));
        OkGo.getInstance().addCommonHeaders(headers);
    }
}
