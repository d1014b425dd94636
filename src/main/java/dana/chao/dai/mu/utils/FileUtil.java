/*
 * Each value sits under its own key in the one preferences file SharedPreferencesUtils uses, and
 * each getter defaults to an empty string; saveUserInfo keeps a Gson JSON copy of the whole Cont
 * beside the single values.
 */
package dana.chao.dai.mu.utils;

import android.content.Context;

import com.google.gson.Gson;

import dana.chao.dai.mu.entity.DaiFBLoginEntity;

/** The logged-in user: phone, token, id and the whole user, saved in shared preferences. */
public class FileUtil {
    private static final String TEL = "tel";
    private static final String TOKEN = "token";
    private static final String UID = "uid";
    private static final String USER = "user_info";

    public static void setTel(Context context, String tel) {
        SharedPreferencesUtils.saveString(context, TEL, tel);
    }

    public static String getTel(Context context) {
        return SharedPreferencesUtils.getString(context, TEL, "");
    }

    public static void setToken(Context context, String token) {
        SharedPreferencesUtils.saveString(context, TOKEN, token);
    }

    public static String getToken(Context context) {
        return SharedPreferencesUtils.getString(context, TOKEN, "");
    }

    public static void setUid(Context context, String uid) {
        SharedPreferencesUtils.saveString(context, UID, uid);
    }

    public static void saveUserInfo(Context context, DaiFBLoginEntity.Cont user) {
        SharedPreferencesUtils.saveString(context, USER, new Gson().toJson(user));
    }

    /** Forgets the saved user, so the app counts as logged out. */
    public static void clearUser(Context context) {
        // Keys are overwritten with empty strings, not removed, which reads the same as never set
        // because the getters default to empty too; getToken then gives an empty token and the
        // personal tab shows not logged in.
        for (String key : new String[]{TEL, TOKEN, UID, USER}) {
            SharedPreferencesUtils.saveString(context, key, "");
        }
    }
}
