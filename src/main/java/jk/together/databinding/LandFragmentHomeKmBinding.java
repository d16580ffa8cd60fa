/*
 * Binds the land_fragment_home_km layout. The two inflate overloads create the tree and pass it to
 * bind, which fetches ten children by id, casts the root to ConstraintLayout and builds the
 * binding. Besides ordinary and custom views it exposes a Guideline, a SwipeRefreshLayout found
 * among the children, and three ViewStub placeholders that callers can inflate later. Every field
 * is non-null once construction succeeds, because bind throws rather than returning a partial
 * binding.
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jk.module.base.module.exam.view.ExamSimulationCard;
import com.jk.module.base.module.main.view.ViewHomeShare;

import jk.together.R;
import jk.together.main.view.ViewHome4Funs;
import jk.together.main.view.ViewHomeBtnExam;
import jk.together.main.view.ViewHomeBtnLearn;

public final class LandFragmentHomeKmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final ExamSimulationCard mExamSimulationCard;

  @NonNull
  public final SwipeRefreshLayout mSwipeRefreshLayout;

  @NonNull
  public final ViewHome4Funs mViewHome4Funs;

  @NonNull
  public final ViewHomeBtnExam mViewHomeBtnExam;

  @NonNull
  public final ViewHomeBtnLearn mViewHomeBtnLearn;

  @NonNull
  public final ViewHomeShare mViewHomeShare;

  /**
   * These fields hold the stubs themselves; once a stub is inflated it removes itself from the
   * tree, but the field keeps pointing at the detached stub, not at the inflated content.
   */
  @NonNull
  public final ViewStub viewStubBanner;

  @NonNull
  public final ViewStub viewStubShortVideo;

  @NonNull
  public final ViewStub viewStubUpdateAnim;

  private LandFragmentHomeKmBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline1, @NonNull ExamSimulationCard mExamSimulationCard,
      @NonNull SwipeRefreshLayout mSwipeRefreshLayout, @NonNull ViewHome4Funs mViewHome4Funs,
      @NonNull ViewHomeBtnExam mViewHomeBtnExam, @NonNull ViewHomeBtnLearn mViewHomeBtnLearn,
      @NonNull ViewHomeShare mViewHomeShare, @NonNull ViewStub viewStubBanner,
      @NonNull ViewStub viewStubShortVideo, @NonNull ViewStub viewStubUpdateAnim) {
    this.rootView = rootView;
    this.guideline1 = guideline1;
    this.mExamSimulationCard = mExamSimulationCard;
    this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    this.mViewHome4Funs = mViewHome4Funs;
    this.mViewHomeBtnExam = mViewHomeBtnExam;
    this.mViewHomeBtnLearn = mViewHomeBtnLearn;
    this.mViewHomeShare = mViewHomeShare;
    this.viewStubBanner = viewStubBanner;
    this.viewStubShortVideo = viewStubShortVideo;
    this.viewStubUpdateAnim = viewStubUpdateAnim;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandFragmentHomeKmBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the returned root is not yet part of any
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandFragmentHomeKmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; adding it
    // happens explicitly below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.land_fragment_home_km, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandFragmentHomeKmBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null, so the reported id is the earliest
      // absent one: with guideline1 and mExamSimulationCard found but no mSwipeRefreshLayout, the
      // message names mSwipeRefreshLayout.
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.mExamSimulationCard;
      ExamSimulationCard mExamSimulationCard = ViewBindings.findChildViewById(rootView, id);
      if (mExamSimulationCard == null) {
        break missingId;
      }

      // Here the refresh layout is a descendant, not the root, so it is searched for like any
      // other child.
      id = R.id.mSwipeRefreshLayout;
      SwipeRefreshLayout mSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (mSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.mViewHome4Funs;
      ViewHome4Funs mViewHome4Funs = ViewBindings.findChildViewById(rootView, id);
      if (mViewHome4Funs == null) {
        break missingId;
      }

      id = R.id.mViewHomeBtnExam;
      ViewHomeBtnExam mViewHomeBtnExam = ViewBindings.findChildViewById(rootView, id);
      if (mViewHomeBtnExam == null) {
        break missingId;
      }

      id = R.id.mViewHomeBtnLearn;
      ViewHomeBtnLearn mViewHomeBtnLearn = ViewBindings.findChildViewById(rootView, id);
      if (mViewHomeBtnLearn == null) {
        break missingId;
      }

      id = R.id.mViewHomeShare;
      ViewHomeShare mViewHomeShare = ViewBindings.findChildViewById(rootView, id);
      if (mViewHomeShare == null) {
        break missingId;
      }

      // The stubs must still be in the tree when bind runs; an inflated stub is no longer among
      // the children, so bind belongs on a freshly inflated layout.
      id = R.id.viewStub_banner;
      ViewStub viewStubBanner = ViewBindings.findChildViewById(rootView, id);
      if (viewStubBanner == null) {
        break missingId;
      }

      id = R.id.viewStub_short_video;
      ViewStub viewStubShortVideo = ViewBindings.findChildViewById(rootView, id);
      if (viewStubShortVideo == null) {
        break missingId;
      }

      id = R.id.viewStub_update_anim;
      ViewStub viewStubUpdateAnim = ViewBindings.findChildViewById(rootView, id);
      if (viewStubUpdateAnim == null) {
        break missingId;
      }

      // The ConstraintLayout cast is the last check; a layout with another root type throws
      // ClassCastException here, after all ten lookups have passed.
      return new LandFragmentHomeKmBinding((ConstraintLayout) rootView, guideline1,
          mExamSimulationCard, mSwipeRefreshLayout, mViewHome4Funs, mViewHomeBtnExam,
          mViewHomeBtnLearn, mViewHomeShare, viewStubBanner, viewStubShortVideo, viewStubUpdateAnim);
    }
    // The name is resolved only on failure, turning the stored integer id into readable text for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
