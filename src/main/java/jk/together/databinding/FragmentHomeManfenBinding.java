/*
 * Binds the fragment_home_manfen layout, whose root is a SwipeRefreshLayout, into final fields for
 * three MF home views, the share view and two ViewStubs. inflate builds the view tree and passes
 * it to bind. bind checks each child id in turn and throws naming the first one that is missing,
 * so a constructed object has all eight fields set. The root is stored twice, as rootView and as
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

import com.jk.module.base.module.main.view.ViewHomeShare;

import jk.together.R;
import jk.together.main.view.ViewHome4FunsMF;
import jk.together.main.view.ViewHomeBtnExamMF;
import jk.together.main.view.ViewHomeBtnLearnMF;

public final class FragmentHomeManfenBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Holds the same object as rootView; bind fills it by casting the root, not by an id lookup.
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

  /**
   * Both stub fields refer to the ViewStub objects. After a caller inflates one, it leaves the
   * hierarchy and the field keeps the detached stub.
   */
  @NonNull
  public final ViewStub viewStubBanner;

  @NonNull
  public final ViewStub viewStubUpdateAnim;

  private FragmentHomeManfenBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout mSwipeRefreshLayout, @NonNull ViewHome4FunsMF mViewHome4FunsMF,
      @NonNull ViewHomeBtnExamMF mViewHomeBtnExamMF,
      @NonNull ViewHomeBtnLearnMF mViewHomeBtnLearnMF, @NonNull ViewHomeShare mViewHomeShare,
      @NonNull ViewStub viewStubBanner, @NonNull ViewStub viewStubUpdateAnim) {
    this.rootView = rootView;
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
  public static FragmentHomeManfenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeManfenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so parent only lends layout params. The explicit addView attaches the root and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home_manfen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeManfenBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The cast comes before any id is assigned, so a wrong root type fails here with
      // ClassCastException and never reaches the id-based report. The first lookup that can break
      // is mViewHome4FunsMF.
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

      // viewStub_banner is checked before viewStub_update_anim, so if both are absent only
      // viewStub_banner is reported.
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

      return new FragmentHomeManfenBinding((SwipeRefreshLayout) rootView, mSwipeRefreshLayout,
          mViewHome4FunsMF, mViewHomeBtnExamMF, mViewHomeBtnLearnMF, mViewHomeShare, viewStubBanner,
          viewStubUpdateAnim);
    }
    // id still holds the last id assigned before the break, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
