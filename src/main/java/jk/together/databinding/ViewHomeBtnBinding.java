/*
 * Wraps the view_home_btn layout. inflate builds the view tree and passes its root to bind, which
 * looks up four child views by id and keeps them, with the root, in final fields. Callers reach
 * the children through the public fields and the root through getRoot, and nothing changes after
 * construction.
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jk.module.library.common.view.CircleImageView;

import jk.together.R;
import com.jk.module.library.common.view.CircleProgressBar;

public final class ViewHomeBtnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView bg;

  @NonNull
  public final CircleProgressBar mProgressBar;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so an instance exists only once bind has found every child, which keeps each field
   * non-null.
   */
  private ViewHomeBtnBinding(@NonNull ConstraintLayout rootView, @NonNull CircleImageView bg,
      @NonNull CircleProgressBar mProgressBar, @NonNull AppCompatTextView tvDesc,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.bg = bg;
    this.mProgressBar = mProgressBar;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes in only so the inflater can build LayoutParams from the root's layout
    // attributes. Attaching stays false so that inflate returns the layout root rather than the
    // parent, which is what bind needs. Passing true for attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_home_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeBtnBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view; its id is reported below.
    int id;
    missingId: {
      id = R.id.bg;
      CircleImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.mProgressBar;
      CircleProgressBar mProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mProgressBar == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast runs only after all four children are found, and it throws if the root is not a
      // ConstraintLayout.
      return new ViewHomeBtnBinding((ConstraintLayout) rootView, bg, mProgressBar, tvDesc, tvTitle);
    }
    // Example: if tv_desc is absent, id still holds R.id.tv_desc when the block is left, so the
    // message ends with that entry's name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
