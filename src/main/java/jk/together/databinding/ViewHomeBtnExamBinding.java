/*
 * Binds the view_home_btn_exam layout: seven required children are found under the root and held
 * in public final fields beside the private root. inflate and bind are the only ways to get an
 * instance. Both end in the same lookup chain, which either returns a complete binding or throws
 * on the first child it cannot find, so a caller never sees a partly filled binding.
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jk.together.R;
import jk.together.main.view.ViewHomeBtn;

public final class ViewHomeBtnExamBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnExamFun1;

  @NonNull
  public final AppCompatTextView btnExamFun2;

  @NonNull
  public final AppCompatTextView btnExamFun3;

  @NonNull
  public final AppCompatTextView btnExamFun4;

  @NonNull
  public final ViewHomeBtn btnExamReady;

  @NonNull
  public final Space space;

  @NonNull
  public final AppCompatTextView tvErrorCount;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field can hold null.
   */
  private ViewHomeBtnExamBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnExamFun1, @NonNull AppCompatTextView btnExamFun2,
      @NonNull AppCompatTextView btnExamFun3, @NonNull AppCompatTextView btnExamFun4,
      @NonNull ViewHomeBtn btnExamReady, @NonNull Space space,
      @NonNull AppCompatTextView tvErrorCount) {
    this.rootView = rootView;
    this.btnExamFun1 = btnExamFun1;
    this.btnExamFun2 = btnExamFun2;
    this.btnExamFun3 = btnExamFun3;
    this.btnExamFun4 = btnExamFun4;
    this.btnExamReady = btnExamReady;
    this.space = space;
    this.tvErrorCount = tvErrorCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeBtnExamBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a container, and the caller must add it
    // to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeBtnExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation so that the inflater returns the layout's own
    // root. Asking it to attach would make it return the parent, and bind would search the wrong
    // view. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_home_btn_exam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeBtnExamBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view; its id is reported below.
    int id;
    missingId: {
      // Ids are checked in alphabetical order of their names, so when several are missing, the
      // first in that order is the one reported.
      id = R.id.btn_exam_fun_1;
      AppCompatTextView btnExamFun1 = ViewBindings.findChildViewById(rootView, id);
      if (btnExamFun1 == null) {
        break missingId;
      }

      id = R.id.btn_exam_fun_2;
      AppCompatTextView btnExamFun2 = ViewBindings.findChildViewById(rootView, id);
      if (btnExamFun2 == null) {
        break missingId;
      }

      id = R.id.btn_exam_fun_3;
      AppCompatTextView btnExamFun3 = ViewBindings.findChildViewById(rootView, id);
      if (btnExamFun3 == null) {
        break missingId;
      }

      id = R.id.btn_exam_fun_4;
      AppCompatTextView btnExamFun4 = ViewBindings.findChildViewById(rootView, id);
      if (btnExamFun4 == null) {
        break missingId;
      }

      id = R.id.btn_exam_ready;
      // The lookup is generic and typed by this assignment, so a view under this id that is not a
      // ViewHomeBtn fails with ClassCastException here rather than returning null.
      ViewHomeBtn btnExamReady = ViewBindings.findChildViewById(rootView, id);
      if (btnExamReady == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_error_count;
      AppCompatTextView tvErrorCount = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorCount == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views, and the root must be a
      // ConstraintLayout for the cast to pass.
      return new ViewHomeBtnExamBinding((ConstraintLayout) rootView, btnExamFun1, btnExamFun2,
          btnExamFun3, btnExamFun4, btnExamReady, space, tvErrorCount);
    }
    // The failing id's resource name is placed in the message, e.g. a missing tv_error_count
    // yields a name ending in id/tv_error_count.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
