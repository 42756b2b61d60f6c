/*
 * Fills LoginActivity's annotated view fields by looking up each id under a root view and checking
 * its type, and clears them on unbind. onCreate creates it through ButterKnife.bind, and onDestroy
 * calls unbind.
 */
package com.lantelio.pet.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantelio.pet.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the whole window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if the id is missing or the
    // view has a different type.
    target.mLoginLogo = Utils.findRequiredViewAsType(source, R.id.login_logo, "field 'mLoginLogo'", ImageView.class);
    target.mLoginTv = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'mLoginTv'", TextView.class);
    target.mLoginChooseIv = Utils.findRequiredViewAsType(source, R.id.login_choose_iv, "field 'mLoginChooseIv'", ImageView.class);
    target.mRegisteredTv = Utils.findRequiredViewAsType(source, R.id.registered_tv, "field 'mRegisteredTv'", TextView.class);
    target.mRegisteredChooseIv = Utils.findRequiredViewAsType(source, R.id.registered_choose_iv, "field 'mRegisteredChooseIv'", ImageView.class);
    target.mLoginRegisterLl = Utils.findRequiredViewAsType(source, R.id.login_register_ll, "field 'mLoginRegisterLl'", LinearLayout.class);
    target.mLoginFrag = Utils.findRequiredViewAsType(source, R.id.login_frag, "field 'mLoginFrag'", RelativeLayout.class);
    target.mLoginRl = Utils.findRequiredViewAsType(source, R.id.login_rl, "field 'mLoginRl'", RelativeLayout.class);
    target.mRegisterRl = Utils.findRequiredViewAsType(source, R.id.register_rl, "field 'mRegisterRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to its views once it is destroyed.
    target.mLoginLogo = null;
    target.mLoginTv = null;
    target.mLoginChooseIv = null;
    target.mRegisteredTv = null;
    target.mRegisteredChooseIv = null;
    target.mLoginRegisterLl = null;
    target.mLoginFrag = null;
    target.mLoginRl = null;
    target.mRegisterRl = null;
  }
}
