/*
 * initView, called by the base onCreate after the layout is set, binds the title bar with
 * ButterKnife and fills the screen from the Intent; the @OnClick method closes the page on a back
 * tap.
 */
package dana.chao.dai.mu.page.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dana.chao.dai.mu.R;
import dana.chao.dai.mu.page.base.DaiProtectedActivity;

/** A web page under a title bar; the Intent gives the title ("title") and the address ("url"). */
public class DaiH5Activity extends DaiProtectedActivity {
    @BindView(R.id.common_back_layout)
    RelativeLayout commonBackLayout;
    @BindView(R.id.common_title)
    TextView commonTitle;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dai_h5;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Binding must come before the field uses below, as the @BindView fields stay null until
        // then; the base onCreate has already set the layout, so the views exist.
        ButterKnife.bind(this);
        commonTitle.setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        // Without a url extra the web view stays empty.
        if (url != null) {
            ((WebView) findViewById(R.id.web_view)).loadUrl(url);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick(R.id.common_back_layout)
    public void onViewClicked() {
        finish();
    }
}
