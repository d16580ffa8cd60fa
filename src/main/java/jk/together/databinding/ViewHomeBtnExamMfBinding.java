/*
 * Holds the view_home_btn_exam_mf layout's nine named children: two image views, two guidelines
 * and five text views. bind finds them under a root that must be a ConstraintLayout, and the
 * inflate overloads just build that root first. Each instance is immutable. Its public fields are
 * the only handles callers get to the children, and getRoot returns the container to add to a
 * screen.
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jk.together.R;

public final class ViewHomeBtnExamMfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView bgExamNormal;

  @NonNull
  public final AppCompatImageView bgExamSimulation;

  /**
   * Guidelines are views in the tree, so they also need ids here and are required like the visible
   * children.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final AppCompatTextView tvExamNormalDesc;

  @NonNull
  public final AppCompatTextView tvExamNormalTitle;

  @NonNull
  public final AppCompatTextView tvExamSimulationDesc;

  @NonNull
  public final AppCompatTextView tvExamSimulationTitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so bind is the sole path in; it passes only non-null views, and the root type is
   * already checked by its cast.
   */
  private ViewHomeBtnExamMfBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView bgExamNormal, @NonNull AppCompatImageView bgExamSimulation,
      @NonNull Guideline guideline1, @NonNull Guideline guideline2,
      @NonNull AppCompatTextView tvExamNormalDesc, @NonNull AppCompatTextView tvExamNormalTitle,
      @NonNull AppCompatTextView tvExamSimulationDesc,
      @NonNull AppCompatTextView tvExamSimulationTitle, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.bgExamNormal = bgExamNormal;
    this.bgExamSimulation = bgExamSimulation;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.tvExamNormalDesc = tvExamNormalDesc;
    this.tvExamNormalTitle = tvExamNormalTitle;
    this.tvExamSimulationDesc = tvExamSimulationDesc;
    this.tvExamSimulationTitle = tvExamSimulationTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeBtnExamMfBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root has no container
    // LayoutParams until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeBtnExamMfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater turn the root's layout attributes into matching LayoutParams,
    // while the false argument keeps the return value the layout root. That root is what bind must
    // search. A true attachToParent with a null parent cannot be attached.
    View root = inflater.inflate(R.layout.view_home_btn_exam_mf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeBtnExamMfBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view; its id is reported below.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, bg_exam_normal first and tv_title last, and
      // stop at the first gap.
      id = R.id.bg_exam_normal;
      AppCompatImageView bgExamNormal = ViewBindings.findChildViewById(rootView, id);
      if (bgExamNormal == null) {
        break missingId;
      }

      id = R.id.bg_exam_simulation;
      AppCompatImageView bgExamSimulation = ViewBindings.findChildViewById(rootView, id);
      if (bgExamSimulation == null) {
        break missingId;
      }

      id = R.id.guideline1;
      // Typed by assignment: a view with this id of another class fails with ClassCastException
      // rather than breaking out of the block.
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.tv_exam_normal_desc;
      AppCompatTextView tvExamNormalDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvExamNormalDesc == null) {
        break missingId;
      }

      id = R.id.tv_exam_normal_title;
      AppCompatTextView tvExamNormalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExamNormalTitle == null) {
        break missingId;
      }

      id = R.id.tv_exam_simulation_desc;
      AppCompatTextView tvExamSimulationDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvExamSimulationDesc == null) {
        break missingId;
      }

      id = R.id.tv_exam_simulation_title;
      AppCompatTextView tvExamSimulationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExamSimulationTitle == null) {
        break missingId;
      }

      // tv_title is the last check; only after it passes is the binding built.
      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast happens after the lookups, so a missing child is reported before a root of
      // the wrong type would be.
      return new ViewHomeBtnExamMfBinding((ConstraintLayout) rootView, bgExamNormal,
          bgExamSimulation, guideline1, guideline2, tvExamNormalDesc, tvExamNormalTitle,
          tvExamSimulationDesc, tvExamSimulationTitle, tvTitle);
    }
    // id holds the last id tried, which is the missing one. If both guidelines were absent,
    // guideline1 would be named, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
