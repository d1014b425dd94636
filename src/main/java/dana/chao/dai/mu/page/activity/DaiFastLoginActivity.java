package dana.chao.dai.mu.page.activity;

import android.os.Bundle;
import android.widget.TextView;

import dana.chao.dai.mu.R;
import dana.chao.dai.mu.page.base.DaiProtectedActivity;

/** The fast login page that the server's login route can choose; its title bar's back closes it. */
public class DaiFastLoginActivity extends DaiProtectedActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dai_fast_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.common_title)).setText(R.string.fast_login);
        findViewById(R.id.common_back_layout).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
