/*
 * The three views are looked up once in onCreateView and reused by refresh, which derives the
 * whole state from the saved token each time the view is built or the tab shown again. The buttons
 * act only through FileUtil and EventBus, leaving navigation to whoever handles the posted
 * messages.
 */
package dana.chao.dai.mu.page.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dana.chao.dai.mu.R;
import dana.chao.dai.mu.entity.DaiMessageEventEntity;
import dana.chao.dai.mu.utils.FileUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The personal tab. Without a saved token it offers login ("goLogin"); with one it shows the saved
 * phone and offers logout, which forgets the user and posts "outLogin".
 */
public class DaiPersonalFragment extends Fragment {
    private TextView phone;
    private View login;
    private View logout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dai_personal, container, false);
        phone = view.findViewById(R.id.personal_phone);
        login = view.findViewById(R.id.personal_login);
        logout = view.findViewById(R.id.personal_logout);
        login.setOnClickListener(v -> EventBus.getDefault().post(new DaiMessageEventEntity("goLogin")));
        logout.setOnClickListener(v -> {
            FileUtil.clearUser(getContext());
            EventBus.getDefault().post(new DaiMessageEventEntity("outLogin"));
        });
        refresh();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A tab hidden and shown again gets onHiddenChanged(false), which picks up a login or
        // logout that happened meanwhile.
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        // Logged in means a non-empty saved token; after clearUser the token reads as empty, so
        // the next refresh shows the not-logged-in state.
        boolean loggedIn = !TextUtils.isEmpty(FileUtil.getToken(getContext()));
        phone.setText(loggedIn ? FileUtil.getTel(getContext()) : getString(R.string.not_login));
        login.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        logout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }
}
