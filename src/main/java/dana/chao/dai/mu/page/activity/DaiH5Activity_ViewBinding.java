/*
 * Connects DaiH5Activity's back layout and title view to its fields, sends back-layout clicks to
 * onViewClicked, and undoes all of it in unbind. Binding must happen after the activity's content
 * view is set, because findRequiredView throws when an id is absent; unbind may be called only
 * once.
 */
package dana.chao.dai.mu.page.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dana.chao.dai.mu.R;

public class DaiH5Activity_ViewBinding implements Unbinder {
    private DaiH5Activity target;

    private View view2131296378;

    @UiThread
    public DaiH5Activity_ViewBinding(DaiH5Activity target) {
        // Searches the window's decor view, so both ids must be in the activity's current layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DaiH5Activity_ViewBinding(final DaiH5Activity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.common_back_layout, "field 'commonBackLayout' and method 'onViewClicked'");
        target.commonBackLayout = Utils.castView(view, R.id.common_back_layout, "field 'commonBackLayout'", RelativeLayout.class);
        // Kept so unbind can detach this listener later.
        view2131296378 = view;
        // The debouncing listener ignores further clicks in the same frame, so a quick double tap
        // calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.commonTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'commonTitle'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DaiH5Activity target = this.target;
        // Clearing target before the fields is what makes a second unbind throw here instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonBackLayout = null;
        target.commonTitle = null;

        view2131296378.setOnClickListener(null);
        view2131296378 = null;
    }
}
