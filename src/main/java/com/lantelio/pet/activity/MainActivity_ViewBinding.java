/*
 * Binds eight views of MainActivity's layout into its fields and clears them again. The
 * one-argument constructor searches the activity window's decor view, and the two-argument one
 * searches whatever root view it is given. unbind works once: it nulls the stored target, so a
 * second call throws IllegalStateException.
 */
package com.lantelio.pet.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantelio.pet.R;
import com.lantelio.pet.view.MaterialBadgeTextView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is absent from source or the view is
    // not of the given class, so the layout must contain all of these ids with matching types.
    target.mMainFram = Utils.findRequiredViewAsType(source, R.id.main_fram, "field 'mMainFram'", FrameLayout.class);
    target.mHomeIv = Utils.findRequiredViewAsType(source, R.id.home_iv, "field 'mHomeIv'", ImageView.class);
    target.mNewsIv = Utils.findRequiredViewAsType(source, R.id.news_iv, "field 'mNewsIv'", ImageView.class);
    target.mMyIv = Utils.findRequiredViewAsType(source, R.id.my_iv, "field 'mMyIv'", ImageView.class);
    target.mHomeLl = Utils.findRequiredViewAsType(source, R.id.home_ll, "field 'mHomeLl'", RelativeLayout.class);
    target.mNewsLl = Utils.findRequiredViewAsType(source, R.id.news_ll, "field 'mNewsLl'", RelativeLayout.class);
    target.mMyLl = Utils.findRequiredViewAsType(source, R.id.my_ll, "field 'mMyLl'", RelativeLayout.class);
    target.mNewBtv = Utils.findRequiredViewAsType(source, R.id.new_btv, "field 'mNewBtv'", MaterialBadgeTextView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local before the field is cleared, so its views can still be nulled
    // after this binding drops its own reference.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainFram = null;
    target.mHomeIv = null;
    target.mNewsIv = null;
    target.mMyIv = null;
    target.mHomeLl = null;
    target.mNewsLl = null;
    target.mMyLl = null;
    target.mNewBtv = null;
  }
}
