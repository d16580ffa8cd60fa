/*
 * Ties the view_home_btn_learn layout to typed fields: four text views, a ViewHomeBtn and a Space,
 * found by id under a ConstraintLayout root. inflate creates the tree and bind checks each child
 * in turn. A complete binding is returned or a NullPointerException names the first absent id.
 * Once built, the binding only exposes references; it holds no other state.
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

public final class ViewHomeBtnLearnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnLearnFun1;

  @NonNull
  public final AppCompatTextView btnLearnFun2;

  @NonNull
  public final AppCompatTextView btnLearnFun3;

  @NonNull
  public final AppCompatTextView btnLearnFun4;

  @NonNull
  public final ViewHomeBtn btnStartLearn;

  @NonNull
  public final Space space;

  /**
   * Reachable only through bind, which supplies a view for every argument.
   */
  private ViewHomeBtnLearnBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnLearnFun1, @NonNull AppCompatTextView btnLearnFun2,
      @NonNull AppCompatTextView btnLearnFun3, @NonNull AppCompatTextView btnLearnFun4,
      @NonNull ViewHomeBtn btnStartLearn, @NonNull Space space) {
    this.rootView = rootView;
    this.btnLearnFun1 = btnLearnFun1;
    this.btnLearnFun2 = btnLearnFun2;
    this.btnLearnFun3 = btnLearnFun3;
    this.btnLearnFun4 = btnLearnFun4;
    this.btnStartLearn = btnStartLearn;
    this.space = space;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeBtnLearnBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is left detached and without container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeBtnLearnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but not attaching lets the inflater derive LayoutParams while still
    // returning the layout root for bind. Attaching is then done by addView, and a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.view_home_btn_learn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeBtnLearnBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view; its id is reported below.
    int id;
    missingId: {
      // Checks go in alphabetical order of id name, so btn_learn_fun_1 is reported before any
      // later missing child.
      id = R.id.btn_learn_fun_1;
      AppCompatTextView btnLearnFun1 = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnFun1 == null) {
        break missingId;
      }

      id = R.id.btn_learn_fun_2;
      AppCompatTextView btnLearnFun2 = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnFun2 == null) {
        break missingId;
      }

      id = R.id.btn_learn_fun_3;
      AppCompatTextView btnLearnFun3 = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnFun3 == null) {
        break missingId;
      }

      id = R.id.btn_learn_fun_4;
      AppCompatTextView btnLearnFun4 = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnFun4 == null) {
        break missingId;
      }

      id = R.id.btn_start_learn;
      // A view under btn_start_learn that is not a ViewHomeBtn fails with ClassCastException at
      // this assignment rather than with the missing-view error.
      ViewHomeBtn btnStartLearn = ViewBindings.findChildViewById(rootView, id);
      if (btnStartLearn == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // All six children were found; the cast then requires the root itself to be a
      // ConstraintLayout.
      return new ViewHomeBtnLearnBinding((ConstraintLayout) rootView, btnLearnFun1, btnLearnFun2,
          btnLearnFun3, btnLearnFun4, btnStartLearn, space);
    }
    // Example: if only space is missing, the first five checks pass, id is R.id.space at the
    // break, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
