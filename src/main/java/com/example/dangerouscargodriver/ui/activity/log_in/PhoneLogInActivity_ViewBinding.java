/*
 * Finds PhoneLogInActivity's views under a root view, assigns them to the activity's fields and
 * routes clicks on the back icon, code label and login button to target.onClick. The one-argument
 * constructor uses the window's decor view as root, so it must run after the activity has set its
 * content view. unbind clears those fields and detaches the listeners, and works once per binding.
 */
package com.example.dangerouscargodriver.ui.activity.log_in;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.dangerouscargodriver.R;

/**
 * Binds PhoneLogInActivity's views and routes the three click targets to its onClick method.
 * Written by hand in ButterKnife's generated form (no annotation processor runs).
 */
public class PhoneLogInActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind sees null and throws.
   */
  private PhoneLogInActivity target;

  /**
   * The three click views are kept only so unbind can detach their listeners.
   */
  private View ivBackClickTarget;

  private View tvCodeClickTarget;

  private View btnLoginClickTarget;

  public PhoneLogInActivity_ViewBinding(PhoneLogInActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneLogInActivity_ViewBinding(final PhoneLogInActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackClickTarget = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs its reset, so
    // rapid repeated taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etUserId = Utils.findRequiredViewAsType(source, R.id.etUserId, "field 'etUserId'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvCode, "field 'tvCode' and method 'onClick'");
    target.tvCode = Utils.castView(view, R.id.tvCode, "field 'tvCode'", TextView.class);
    tvCodeClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", TextView.class);
    btnLoginClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneLogInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etUserId = null;
    target.tvCode = null;
    target.etCode = null;
    target.btnLogin = null;
    target.tvProtocol = null;

    // Detaching the listeners drops the anonymous classes' reference to target, so the views stop
    // holding the activity.
    ivBackClickTarget.setOnClickListener(null);
    ivBackClickTarget = null;
    tvCodeClickTarget.setOnClickListener(null);
    tvCodeClickTarget = null;
    btnLoginClickTarget.setOnClickListener(null);
    btnLoginClickTarget = null;
  }
}
