/*
 * Binds the land_fragment_home_sanli layout, a NestedScrollView holding two start buttons, header
 * imagery, three exam statistic views and a block of intro question texts. The inflate overloads
 * create the tree and pass it to bind, which resolves eighteen children by id in a fixed order,
 * casts the root to NestedScrollView and builds the binding. One absent child is enough for bind
 * to throw, naming the first one it failed to find. A returned binding therefore has all eighteen
 * fields set, each referring to a view inside getRoot().
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jk.module.base.module.exam.view.ViewExamHisScore;
import com.jk.module.base.module.exam.view.ViewExamLearnCount;
import com.jk.module.base.module.exam.view.ViewExamLineChart;

import jk.together.R;

public final class LandFragmentHomeSanliBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton btnStartExamSanli;

  @NonNull
  public final AppCompatButton btnStartLearnSanli;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final AppCompatImageView imgTop;

  /**
   * Typed as plain View, so any widget with this id passes the lookup, and callers can use only
   * View methods on it without a cast.
   */
  @NonNull
  public final View imgWhiteBg;

  @NonNull
  public final ViewExamHisScore mViewExamHisScore;

  @NonNull
  public final ViewExamLearnCount mViewExamLearnCount;

  @NonNull
  public final ViewExamLineChart mViewExamLineChart;

  @NonNull
  public final Space space1;

  /**
   * Questions 2 to 5 each come as an _A and _Q pair of text views, while question 6 has a single
   * view and no field exists for question 1.
   */
  @NonNull
  public final AppCompatTextView tvIntroQuestion2A;

  @NonNull
  public final AppCompatTextView tvIntroQuestion2Q;

  @NonNull
  public final AppCompatTextView tvIntroQuestion3A;

  @NonNull
  public final AppCompatTextView tvIntroQuestion3Q;

  @NonNull
  public final AppCompatTextView tvIntroQuestion4A;

  @NonNull
  public final AppCompatTextView tvIntroQuestion4Q;

  @NonNull
  public final AppCompatTextView tvIntroQuestion5A;

  @NonNull
  public final AppCompatTextView tvIntroQuestion5Q;

  @NonNull
  public final AppCompatTextView tvIntroQuestion6;

  private LandFragmentHomeSanliBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton btnStartExamSanli, @NonNull AppCompatButton btnStartLearnSanli,
      @NonNull Guideline guideline1, @NonNull AppCompatImageView imgTop,
      @NonNull View imgWhiteBg, @NonNull ViewExamHisScore mViewExamHisScore,
      @NonNull ViewExamLearnCount mViewExamLearnCount,
      @NonNull ViewExamLineChart mViewExamLineChart, @NonNull Space space1,
      @NonNull AppCompatTextView tvIntroQuestion2A,
      @NonNull AppCompatTextView tvIntroQuestion2Q,
      @NonNull AppCompatTextView tvIntroQuestion3A,
      @NonNull AppCompatTextView tvIntroQuestion3Q,
      @NonNull AppCompatTextView tvIntroQuestion4A,
      @NonNull AppCompatTextView tvIntroQuestion4Q,
      @NonNull AppCompatTextView tvIntroQuestion5A,
      @NonNull AppCompatTextView tvIntroQuestion5Q,
      @NonNull AppCompatTextView tvIntroQuestion6) {
    this.rootView = rootView;
    this.btnStartExamSanli = btnStartExamSanli;
    this.btnStartLearnSanli = btnStartLearnSanli;
    this.guideline1 = guideline1;
    this.imgTop = imgTop;
    this.imgWhiteBg = imgWhiteBg;
    this.mViewExamHisScore = mViewExamHisScore;
    this.mViewExamLearnCount = mViewExamLearnCount;
    this.mViewExamLineChart = mViewExamLineChart;
    this.space1 = space1;
    this.tvIntroQuestion2A = tvIntroQuestion2A;
    this.tvIntroQuestion2Q = tvIntroQuestion2Q;
    this.tvIntroQuestion3A = tvIntroQuestion3A;
    this.tvIntroQuestion3Q = tvIntroQuestion3Q;
    this.tvIntroQuestion4A = tvIntroQuestion4A;
    this.tvIntroQuestion4Q = tvIntroQuestion4Q;
    this.tvIntroQuestion5A = tvIntroQuestion5A;
    this.tvIntroQuestion5Q = tvIntroQuestion5Q;
    this.tvIntroQuestion6 = tvIntroQuestion6;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LandFragmentHomeSanliBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root gets no layout params from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandFragmentHomeSanliBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached from the parent and attaches afterwards; a null parent with attachToParent
    // true makes addView throw.
    View root = inflater.inflate(R.layout.land_fragment_home_sanli, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandFragmentHomeSanliBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The two buttons are checked first, so when a layout lacks both, the exception names
      // btn_start_exam_sanli.
      id = R.id.btn_start_exam_sanli;
      AppCompatButton btnStartExamSanli = ViewBindings.findChildViewById(rootView, id);
      if (btnStartExamSanli == null) {
        break missingId;
      }

      id = R.id.btn_start_learn_sanli;
      AppCompatButton btnStartLearnSanli = ViewBindings.findChildViewById(rootView, id);
      if (btnStartLearnSanli == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.img_top;
      AppCompatImageView imgTop = ViewBindings.findChildViewById(rootView, id);
      if (imgTop == null) {
        break missingId;
      }

      id = R.id.img_white_bg;
      View imgWhiteBg = ViewBindings.findChildViewById(rootView, id);
      if (imgWhiteBg == null) {
        break missingId;
      }

      id = R.id.mViewExamHisScore;
      ViewExamHisScore mViewExamHisScore = ViewBindings.findChildViewById(rootView, id);
      if (mViewExamHisScore == null) {
        break missingId;
      }

      id = R.id.mViewExamLearnCount;
      ViewExamLearnCount mViewExamLearnCount = ViewBindings.findChildViewById(rootView, id);
      if (mViewExamLearnCount == null) {
        break missingId;
      }

      id = R.id.mViewExamLineChart;
      ViewExamLineChart mViewExamLineChart = ViewBindings.findChildViewById(rootView, id);
      if (mViewExamLineChart == null) {
        break missingId;
      }

      id = R.id.space_1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      // Each answer view is looked up before its question view, so when both views of one question
      // are absent the _a id is reported: missing both tv_intro_question3 views gives a message
      // naming tv_intro_question3_a.
      id = R.id.tv_intro_question2_a;
      AppCompatTextView tvIntroQuestion2A = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroQuestion2A == null) {
        break missingId;
      }

      id = R.id.tv_intro_question2_q;
      AppCompatTextView tvIntroQuestion2Q = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroQuestion2Q == null) {
        break missingId;
      }

      id = R.id.tv_intro_question3_a;
      AppCompatTextView tvIntroQuestion3A = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroQuestion3A == null) {
        break missingId;
      }

      id = R.id.tv_intro_question3_q;
      AppCompatTextView tvIntroQuestion3Q = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroQuestion3Q == null) {
        break missingId;
      }

      id = R.id.tv_intro_question4_a;
      AppCompatTextView tvIntroQuestion4A = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroQuestion4A == null) {
        break missingId;
      }

      id = R.id.tv_intro_question4_q;
      AppCompatTextView tvIntroQuestion4Q = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroQuestion4Q == null) {
        break missingId;
      }

      id = R.id.tv_intro_question5_a;
      AppCompatTextView tvIntroQuestion5A = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroQuestion5A == null) {
        break missingId;
      }

      id = R.id.tv_intro_question5_q;
      AppCompatTextView tvIntroQuestion5Q = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroQuestion5Q == null) {
        break missingId;
      }

      // Last of the eighteen lookups; reaching the constructor below means none of them returned
      // null.
      id = R.id.tv_intro_question6;
      AppCompatTextView tvIntroQuestion6 = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroQuestion6 == null) {
        break missingId;
      }

      // The NestedScrollView cast runs only after every lookup succeeded, so a layout with the
      // wrong root type and a missing child reports the missing child, not a ClassCastException.
      return new LandFragmentHomeSanliBinding((NestedScrollView) rootView, btnStartExamSanli,
          btnStartLearnSanli, guideline1, imgTop, imgWhiteBg, mViewExamHisScore, mViewExamLearnCount,
          mViewExamLineChart, space1, tvIntroQuestion2A, tvIntroQuestion2Q, tvIntroQuestion3A,
          tvIntroQuestion3Q, tvIntroQuestion4A, tvIntroQuestion4Q, tvIntroQuestion5A,
          tvIntroQuestion5Q, tvIntroQuestion6);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into the package:id/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
