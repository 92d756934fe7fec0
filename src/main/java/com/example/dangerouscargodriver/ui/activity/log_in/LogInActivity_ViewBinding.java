/*
 * Fills LogInActivity's annotated fields and routes its clicks. The constructor finds each view by
 * ID under the source view and casts it into the matching field. For ib_back, linWeixin and
 * linPhone it also installs a debouncing listener that calls target.onClick. Those three views are
 * kept so unbind can detach their listeners; unbind also nulls every field and may run only once.
 */
package com.example.dangerouscargodriver.ui.activity.log_in;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dangerouscargodriver.R;

public class LogInActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  private LogInActivity target;

  private View ibBackClickTarget;

  private View linWeixinClickTarget;

  private View linPhoneClickTarget;

  public LogInActivity_ViewBinding(LogInActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set;
    // LogInActivity binds after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public LogInActivity_ViewBinding(final LogInActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the ID is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onClick'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    ibBackClickTarget = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.headTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'headTitle'", TextView.class);
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.linWeixin, "field 'linWeixin' and method 'onClick'");
    target.linWeixin = Utils.castView(view, R.id.linWeixin, "field 'linWeixin'", LinearLayout.class);
    linWeixinClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linPhone, "field 'linPhone' and method 'onClick'");
    target.linPhone = Utils.castView(view, R.id.linPhone, "field 'linPhone'", LinearLayout.class);
    linPhoneClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
  }

  @Override
  public void unbind() {
    LogInActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.headTitle = null;
    target.rlHead = null;
    target.linWeixin = null;
    target.linPhone = null;
    target.tvProtocol = null;
    target.ivBg = null;

    // Clearing the listeners stops these views from holding a reference back to the activity.
    ibBackClickTarget.setOnClickListener(null);
    ibBackClickTarget = null;
    linWeixinClickTarget.setOnClickListener(null);
    linWeixinClickTarget = null;
    linPhoneClickTarget.setOnClickListener(null);
    linPhoneClickTarget = null;
  }
}
