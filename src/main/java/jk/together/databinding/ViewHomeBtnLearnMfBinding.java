/*
 * Binds the view_home_btn_learn_mf layout, the largest here, with seventeen children: two image
 * views, four function text views, two guidelines, two ProgressBars and seven more text views.
 * inflate produces the tree and hands its root to bind. bind walks one long chain of id lookups,
 * and a single miss aborts the whole chain with an exception naming that id. The resulting
 * immutable object exposes each child as a public final field and the ConstraintLayout root
 * through getRoot, so callers update the views directly through these references.
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jk.together.R;

public final class ViewHomeBtnLearnMfBinding implements ViewBinding {
  /**
   * Private; getRoot is the only access, and it returns the same instance on each call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView bgLearn600;

  @NonNull
  public final AppCompatImageView bgLearnAll;

  @NonNull
  public final AppCompatTextView btnFun1;

  @NonNull
  public final AppCompatTextView btnFun2;

  @NonNull
  public final AppCompatTextView btnFun3;

  @NonNull
  public final AppCompatTextView btnFun4;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  /**
   * Referenced here as a plain ProgressBar, so a view of that class or a subclass under this id
   * passes the typed lookup.
   */
  @NonNull
  public final ProgressBar learnProgress600;

  @NonNull
  public final ProgressBar learnProgressAll;

  @NonNull
  public final AppCompatTextView tvErrorCount;

  @NonNull
  public final AppCompatTextView tvFavCount;

  @NonNull
  public final AppCompatTextView tvLearn600Progress;

  @NonNull
  public final AppCompatTextView tvLearn600Title;

  @NonNull
  public final AppCompatTextView tvLearnAllProgress;

  @NonNull
  public final AppCompatTextView tvLearnAllTitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Every argument comes from a successful lookup in bind, so none of the seventeen child fields
   * is null, and the root has passed its cast.
   */
  private ViewHomeBtnLearnMfBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView bgLearn600, @NonNull AppCompatImageView bgLearnAll,
      @NonNull AppCompatTextView btnFun1, @NonNull AppCompatTextView btnFun2,
      @NonNull AppCompatTextView btnFun3, @NonNull AppCompatTextView btnFun4,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2,
      @NonNull ProgressBar learnProgress600, @NonNull ProgressBar learnProgressAll,
      @NonNull AppCompatTextView tvErrorCount, @NonNull AppCompatTextView tvFavCount,
      @NonNull AppCompatTextView tvLearn600Progress, @NonNull AppCompatTextView tvLearn600Title,
      @NonNull AppCompatTextView tvLearnAllProgress, @NonNull AppCompatTextView tvLearnAllTitle,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.bgLearn600 = bgLearn600;
    this.bgLearnAll = bgLearnAll;
    this.btnFun1 = btnFun1;
    this.btnFun2 = btnFun2;
    this.btnFun3 = btnFun3;
    this.btnFun4 = btnFun4;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.learnProgress600 = learnProgress600;
    this.learnProgressAll = learnProgressAll;
    this.tvErrorCount = tvErrorCount;
    this.tvFavCount = tvFavCount;
    this.tvLearn600Progress = tvLearn600Progress;
    this.tvLearn600Title = tvLearn600Title;
    this.tvLearnAllProgress = tvLearnAllProgress;
    this.tvLearnAllTitle = tvLearnAllTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeBtnLearnMfBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller later adds getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeBtnLearnMfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build LayoutParams for the root. The false argument
    // makes inflate return the layout root, which bind searches. Attaching then happens through
    // addView, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_home_btn_learn_mf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeBtnLearnMfBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view; its id is reported below.
    int id;
    missingId: {
      // The seventeen lookups run in alphabetical order of id name, from bg_learn_600 to tv_title.
      // If several ids are missing, only the first in that order is reported, and the rest surface
      // one at a time as each is restored.
      id = R.id.bg_learn_600;
      AppCompatImageView bgLearn600 = ViewBindings.findChildViewById(rootView, id);
      if (bgLearn600 == null) {
        break missingId;
      }

      id = R.id.bg_learn_all;
      AppCompatImageView bgLearnAll = ViewBindings.findChildViewById(rootView, id);
      if (bgLearnAll == null) {
        break missingId;
      }

      id = R.id.btn_fun_1;
      AppCompatTextView btnFun1 = ViewBindings.findChildViewById(rootView, id);
      if (btnFun1 == null) {
        break missingId;
      }

      id = R.id.btn_fun_2;
      AppCompatTextView btnFun2 = ViewBindings.findChildViewById(rootView, id);
      if (btnFun2 == null) {
        break missingId;
      }

      id = R.id.btn_fun_3;
      AppCompatTextView btnFun3 = ViewBindings.findChildViewById(rootView, id);
      if (btnFun3 == null) {
        break missingId;
      }

      id = R.id.btn_fun_4;
      AppCompatTextView btnFun4 = ViewBindings.findChildViewById(rootView, id);
      if (btnFun4 == null) {
        break missingId;
      }

      id = R.id.guideline1;
      // Guidelines are looked up like any child, so removing one from the layout makes bind throw
      // even though it is not visible.
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.learn_progress_600;
      // Typed by this assignment: a view with this id that is not a ProgressBar raises
      // ClassCastException instead of breaking out.
      ProgressBar learnProgress600 = ViewBindings.findChildViewById(rootView, id);
      if (learnProgress600 == null) {
        break missingId;
      }

      id = R.id.learn_progress_all;
      ProgressBar learnProgressAll = ViewBindings.findChildViewById(rootView, id);
      if (learnProgressAll == null) {
        break missingId;
      }

      id = R.id.tv_error_count;
      AppCompatTextView tvErrorCount = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorCount == null) {
        break missingId;
      }

      id = R.id.tv_fav_count;
      AppCompatTextView tvFavCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFavCount == null) {
        break missingId;
      }

      id = R.id.tv_learn_600_progress;
      AppCompatTextView tvLearn600Progress = ViewBindings.findChildViewById(rootView, id);
      if (tvLearn600Progress == null) {
        break missingId;
      }

      id = R.id.tv_learn_600_title;
      AppCompatTextView tvLearn600Title = ViewBindings.findChildViewById(rootView, id);
      if (tvLearn600Title == null) {
        break missingId;
      }

      id = R.id.tv_learn_all_progress;
      AppCompatTextView tvLearnAllProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvLearnAllProgress == null) {
        break missingId;
      }

      id = R.id.tv_learn_all_title;
      AppCompatTextView tvLearnAllTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLearnAllTitle == null) {
        break missingId;
      }

      // Last check of the chain; passing it means every field below receives a view.
      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list. Many of these share the
      // AppCompatTextView type, so a swap would still compile but store views under the wrong
      // field names.
      return new ViewHomeBtnLearnMfBinding((ConstraintLayout) rootView, bgLearn600, bgLearnAll,
          btnFun1, btnFun2, btnFun3, btnFun4, guideline1, guideline2, learnProgress600,
          learnProgressAll, tvErrorCount, tvFavCount, tvLearn600Progress, tvLearn600Title,
          tvLearnAllProgress, tvLearnAllTitle, tvTitle);
    }
    // Example: if tv_fav_count and tv_title are both absent, the chain breaks at tv_fav_count
    // first, so the message names only that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
