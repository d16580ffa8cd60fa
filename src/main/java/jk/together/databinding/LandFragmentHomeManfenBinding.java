/*
 * Binds the land_fragment_home_manfen layout, whose root is itself a SwipeRefreshLayout. inflate
 * builds the tree and calls bind. bind finds seven children by id, takes the root directly as the
 * refresh layout and constructs the binding; an absent child aborts with an exception naming its
 * id. As a result rootView and mSwipeRefreshLayout are the same object, and getRoot returns it
 * typed as SwipeRefreshLayout.
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jk.module.base.module.main.view.ViewHomeShare;

import jk.together.R;
import jk.together.main.LandCardFunctionMF;
import jk.together.main.view.ViewHome4FunsMF;
import jk.together.main.view.ViewHomeBtnExamMF;
import jk.together.main.view.ViewHomeBtnLearnMF;

public final class LandFragmentHomeManfenBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final LandCardFunctionMF mLandCardFunctionMF;

  /**
   * The same instance as rootView, since bind fills both from the root view.
   */
  @NonNull
  public final SwipeRefreshLayout mSwipeRefreshLayout;

  @NonNull
  public final ViewHome4FunsMF mViewHome4FunsMF;

  @NonNull
  public final ViewHomeBtnExamMF mViewHomeBtnExamMF;

  @NonNull
  public final ViewHomeBtnLearnMF mViewHomeBtnLearnMF;

  @NonNull
  public final ViewHomeShare mViewHomeShare;

  @NonNull
  public final ViewStub viewStubBanner;

  @NonNull
  public final ViewStub viewStubUpdateAnim;

  private LandFragmentHomeManfenBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull Guideline guideline1, @NonNull LandCardFunctionMF mLandCardFunctionMF,
      @NonNull SwipeRefreshLayout mSwipeRefreshLayout, @NonNull ViewHome4FunsMF mViewHome4FunsMF,
      @NonNull ViewHomeBtnExamMF mViewHomeBtnExamMF,
      @NonNull ViewHomeBtnLearnMF mViewHomeBtnLearnMF, @NonNull ViewHomeShare mViewHomeShare,
      @NonNull ViewStub viewStubBanner, @NonNull ViewStub viewStubUpdateAnim) {
    this.rootView = rootView;
    this.guideline1 = guideline1;
    this.mLandCardFunctionMF = mLandCardFunctionMF;
    this.mSwipeRefreshLayout = mSwipeRefreshLayout;
    this.mViewHome4FunsMF = mViewHome4FunsMF;
    this.mViewHomeBtnExamMF = mViewHomeBtnExamMF;
    this.mViewHomeBtnLearnMF = mViewHomeBtnLearnMF;
    this.mViewHomeShare = mViewHomeShare;
    this.viewStubBanner = viewStubBanner;
    this.viewStubUpdateAnim = viewStubUpdateAnim;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandFragmentHomeManfenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandFragmentHomeManfenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens on the next lines and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.land_fragment_home_manfen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandFragmentHomeManfenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The first two lookups come before the root cast, so a missing guideline1 or
      // mLandCardFunctionMF is reported even when the root has the wrong type.
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.mLandCardFunctionMF;
      LandCardFunctionMF mLandCardFunctionMF = ViewBindings.findChildViewById(rootView, id);
      if (mLandCardFunctionMF == null) {
        break missingId;
      }

      // The root is used as the refresh layout instead of being searched for among its children,
      // so this step has no null check and no id to report. The cast throws ClassCastException if
      // the root is not a SwipeRefreshLayout, and that happens before the remaining six lookups
      // run.
      SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) rootView;

      id = R.id.mViewHome4FunsMF;
      ViewHome4FunsMF mViewHome4FunsMF = ViewBindings.findChildViewById(rootView, id);
      if (mViewHome4FunsMF == null) {
        break missingId;
      }

      id = R.id.mViewHomeBtnExamMF;
      ViewHomeBtnExamMF mViewHomeBtnExamMF = ViewBindings.findChildViewById(rootView, id);
      if (mViewHomeBtnExamMF == null) {
        break missingId;
      }

      id = R.id.mViewHomeBtnLearnMF;
      ViewHomeBtnLearnMF mViewHomeBtnLearnMF = ViewBindings.findChildViewById(rootView, id);
      if (mViewHomeBtnLearnMF == null) {
        break missingId;
      }

      id = R.id.mViewHomeShare;
      ViewHomeShare mViewHomeShare = ViewBindings.findChildViewById(rootView, id);
      if (mViewHomeShare == null) {
        break missingId;
      }

      // Only two stubs here, banner and update animation; both are looked up as stubs, so bind
      // must run before either is inflated.
      id = R.id.viewStub_banner;
      ViewStub viewStubBanner = ViewBindings.findChildViewById(rootView, id);
      if (viewStubBanner == null) {
        break missingId;
      }

      id = R.id.viewStub_update_anim;
      ViewStub viewStubUpdateAnim = ViewBindings.findChildViewById(rootView, id);
      if (viewStubUpdateAnim == null) {
        break missingId;
      }

      // This second cast of the root cannot fail, because the same cast already succeeded above.
      return new LandFragmentHomeManfenBinding((SwipeRefreshLayout) rootView, guideline1,
          mLandCardFunctionMF, mSwipeRefreshLayout, mViewHome4FunsMF, mViewHomeBtnExamMF,
          mViewHomeBtnLearnMF, mViewHomeShare, viewStubBanner, viewStubUpdateAnim);
    }
    // Example: with every child present except viewStub_update_anim, id still holds
    // R.id.viewStub_update_anim and the message ends in that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
