package dana.chao.dai.mu;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

/**
 * Holds the context the static utils use, and initialises FacebookSdk and FirebaseApp with the
 * placeholder ids of res/values/placeholder_ids.xml.
 */
public class DaiApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        FacebookSdk.sdkInitialize(this);
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.firebase_application_id)).build());
        }
    }

    public static Context getContext() {
        return context;
    }
}
