/*
 * Binds the views of the fragment_home_km14 layout, whose root is a SwipeRefreshLayout, into final
 * fields so callers reach each child without their own lookups. Either inflate overload builds the
 * view tree and hands it to bind. bind looks up every required child by id and only then calls the
 * private constructor, so a returned object has all thirteen fields filled. A caller that already
 * holds the inflated tree can call bind directly. The root is stored twice, as rootView and as
 * mSwipeRefreshLayout.
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jk.module.base.module.exam.view.ExamSimulationCard;
import com.jk.module.base.module.main.view.ViewHomeShare;
import com.jk.module.base.module.sanli.SanliCard;
import com.jk.module.base.module.xfjf.XFCard;

import jk.together.R;
import jk.together.main.view.ViewHome4Funs;
import jk.together.main.view.ViewHomeBtnExam;
import jk.together.main.view.ViewHomeBtnLearn;

public final class FragmentHomeKm14Binding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final View lineSanliXF;

  @NonNull
  public final ExamSimulationCard mExamSimulationCard;

  @NonNull
  public final SanliCard mSanliCard;

  /**
   * Holds the same instance as rootView, because bind fills it by casting the root instead of
   * looking up a child.
   */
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

  @NonNull
  public final XFCard mXFCard;

  /**
   * Holds the ViewStub object itself. Once a caller inflates a stub, Android replaces it in the
   * hierarchy with its layout, and this field still points at the detached stub, so the View
   * returned by inflate() is the one to keep.
   */
  @NonNull
  public final ViewStub viewStubBanner;

  @NonNull
  public final ViewStub viewStubShortVideo;

  @NonNull
  public final ViewStub viewStubUpdateAnim;

  private FragmentHomeKm14Binding(@NonNull SwipeRefreshLayout rootView, @NonNull View lineSanliXF,
      @NonNull ExamSimulationCard mExamSimulationCard, @NonNull SanliCard mSanliCard,
      @NonNull SwipeRefreshLayout mSwipeRefreshLayout, @NonNull ViewHome4Funs mViewHome4Funs,
      @NonNull ViewHomeBtnExam mViewHomeBtnExam, @NonNull ViewHomeBtnLearn mViewHomeBtnLearn,
      @NonNull ViewHomeShare mViewHomeShare, @NonNull XFCard mXFCard,
      @NonNull ViewStub viewStubBanner, @NonNull ViewStub viewStubShortVideo,
      @NonNull ViewStub viewStubUpdateAnim) {
    this.rootView = rootView;
    this.lineSanliXF = lineSanliXF;
    this.mExamSimulationCard = mExamSimulationCard;
    this.mSanliCard = mSanliCard;
    this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    this.mViewHome4Funs = mViewHome4Funs;
    this.mViewHomeBtnExam = mViewHomeBtnExam;
    this.mViewHomeBtnLearn = mViewHomeBtnLearn;
    this.mViewHomeShare = mViewHomeShare;
    this.mXFCard = mXFCard;
    this.viewStubBanner = viewStubBanner;
    this.viewStubShortVideo = viewStubShortVideo;
    this.viewStubUpdateAnim = viewStubUpdateAnim;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeKm14Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root receives no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeKm14Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater use parent only for layout params, and addView below does
    // the attaching. When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_home_km14, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeKm14Binding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Each lookup writes its id before searching, so on a break id names the first missing view in
    // this order. For example, if mSanliCard is absent, the later ids are never checked and the
    // message names mSanliCard.
    missingId: {
      id = R.id.lineSanliXF;
      View lineSanliXF = ViewBindings.findChildViewById(rootView, id);
      if (lineSanliXF == null) {
        break missingId;
      }

      id = R.id.mExamSimulationCard;
      ExamSimulationCard mExamSimulationCard = ViewBindings.findChildViewById(rootView, id);
      if (mExamSimulationCard == null) {
        break missingId;
      }

      id = R.id.mSanliCard;
      SanliCard mSanliCard = ViewBindings.findChildViewById(rootView, id);
      if (mSanliCard == null) {
        break missingId;
      }

      // The root is taken by cast rather than looked up, since findChildViewById searches only
      // below rootView. A root that is not a SwipeRefreshLayout throws ClassCastException here.
      SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) rootView;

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

      id = R.id.mXFCard;
      XFCard mXFCard = ViewBindings.findChildViewById(rootView, id);
      if (mXFCard == null) {
        break missingId;
      }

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

      return new FragmentHomeKm14Binding((SwipeRefreshLayout) rootView, lineSanliXF,
          mExamSimulationCard, mSanliCard, mSwipeRefreshLayout, mViewHome4Funs, mViewHomeBtnExam,
          mViewHomeBtnLearn, mViewHomeShare, mXFCard, viewStubBanner, viewStubShortVideo,
          viewStubUpdateAnim);
    }
    // getResourceName turns the int id into its package:type/name form so the message shows a
    // readable id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
