/*
 * Binds the common_lock_btn_lay layout, a LinearLayout holding a lock button and its label.
 * inflate creates the view and passes it to bind, which looks up the button and label and treats
 * the root itself as layLock.
 */
package com.melmetix.engagementsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmetix.engagementsdk.R;

public final class CommonLockBtnLayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLock;

  @NonNull
  public final TextView labelLock;

  /**
   * Always the same view as getRoot(); bind never searches for it.
   */
  @NonNull
  public final LinearLayout layLock;

  private CommonLockBtnLayBinding(@NonNull LinearLayout rootView, @NonNull Button btnLock,
      @NonNull TextView labelLock, @NonNull LinearLayout layLock) {
    this.rootView = rootView;
    this.btnLock = btnLock;
    this.labelLock = labelLock;
    this.layLock = layLock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonLockBtnLayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonLockBtnLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below via addView rather than by the inflater, so a null parent with
    // attachToParent true fails there.
    View root = inflater.inflate(R.layout.common_lock_btn_lay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonLockBtnLayBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_lock;
      Button btnLock = ViewBindings.findChildViewById(rootView, id);
      if (btnLock == null) {
        break missingId;
      }

      id = R.id.label_lock;
      TextView labelLock = ViewBindings.findChildViewById(rootView, id);
      if (labelLock == null) {
        break missingId;
      }

      // The root fills the layLock role, so it is cast rather than searched. A root that is not a
      // LinearLayout throws ClassCastException here, after both children were found.
      LinearLayout layLock = (LinearLayout) rootView;

      return new CommonLockBtnLayBinding((LinearLayout) rootView, btnLock, labelLock, layLock);
    }
    // Only btn_lock or label_lock can reach this line, because layLock has no lookup that could
    // fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
