/*
 * Connects PhotoChildVideoFragment's mPhotoRv to the R.id.photo_rv view found in a given root
 * view, and clears that field again on unbind.
 */
package com.lantelio.pet.fragment.photo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lantelio.pet.R;

public class PhotoChildVideoFragment_ViewBinding implements Unbinder {
  private PhotoChildVideoFragment target;

  public PhotoChildVideoFragment_ViewBinding(PhotoChildVideoFragment target, View source) {
    this.target = target;

    // Throws when source has no view with that id or the view is not a RecyclerView.
    target.mPhotoRv = Utils.findRequiredViewAsType(source, R.id.photo_rv, "field 'mPhotoRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PhotoChildVideoFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoRv = null;
  }
}
