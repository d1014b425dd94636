/*
 * Binds DaiMainActivity's views and click handlers: it finds the frame and the three tab labels,
 * stores them in the activity's fields and sends each tab's clicks to onViewClicked. unbind
 * reverses this, clearing the fields and detaching the listeners.
 */
package dana.chao.dai.mu.page.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dana.chao.dai.mu.R;

public class DaiMainActivity_ViewBinding implements Unbinder {
  private DaiMainActivity target;

  /**
   * Each view field keeps a clickable tab so that unbind can remove its listener; view2131296307
   * holds the home tab.
   */
  private View view2131296307;

  private View view2131296309;

  private View view2131296308;

  @UiThread
  public DaiMainActivity_ViewBinding(DaiMainActivity target) {
    // Searches from the window's decor view, which contains the whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DaiMainActivity_ViewBinding(final DaiMainActivity target, View source) {
    this.target = target;

    View view;
    // findRequired calls throw if the id is missing or has the wrong type, naming the field in the
    // message.
    target.layoutFramecontent = Utils.findRequiredViewAsType(source, R.id.layout_framecontent, "field 'layoutFramecontent'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_home, "field 'btHome' and method 'onViewClicked'");
    target.btHome = Utils.castView(view, R.id.bt_home, "field 'btHome'", TextView.class);
    view2131296307 = view;
    // Debounced listener: rapid repeat taps are dropped before reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_supermarket, "field 'btSupermarket' and method 'onViewClicked'");
    target.btSupermarket = Utils.castView(view, R.id.bt_supermarket, "field 'btSupermarket'", TextView.class);
    view2131296309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_personal, "field 'btPersonal' and method 'onViewClicked'");
    target.btPersonal = Utils.castView(view, R.id.bt_personal, "field 'btPersonal'", TextView.class);
    view2131296308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DaiMainActivity target = this.target;
    // A second unbind throws, as the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutFramecontent = null;
    target.btHome = null;
    target.btSupermarket = null;
    target.btPersonal = null;

    view2131296307.setOnClickListener(null);
    view2131296307 = null;
    view2131296309.setOnClickListener(null);
    view2131296309 = null;
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
  }
}
