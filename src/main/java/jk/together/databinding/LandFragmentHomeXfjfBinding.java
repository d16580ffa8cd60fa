/*
 * Gives typed, non-null access to six views inside a layout whose root is a NestedScrollView. Both
 * inflate overloads end in bind, which is also the entry point for a view that is already
 * inflated. bind looks up each required id in a fixed order and throws on the first one it cannot
 * find, so a returned binding always holds every view.
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jk.module.base.common.view.ViewQuestionAnswer;
import com.jk.module.base.module.xfjf.XFViewStartExam;

import jk.together.R;

public final class LandFragmentHomeXfjfBinding implements ViewBinding {
  /**
   * Private so callers reach the root only through getRoot, which returns it already narrowed to
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final XFViewStartExam XFViewStartExam;

  @NonNull
  public final AppCompatButton btnMore;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final AppCompatImageView imgTop;

  @NonNull
  public final ViewQuestionAnswer mViewQuestionAnswer1;

  @NonNull
  public final ViewQuestionAnswer mViewQuestionAnswer2;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private LandFragmentHomeXfjfBinding(@NonNull NestedScrollView rootView,
      @NonNull XFViewStartExam XFViewStartExam, @NonNull AppCompatButton btnMore,
      @NonNull Guideline guideline1, @NonNull AppCompatImageView imgTop,
      @NonNull ViewQuestionAnswer mViewQuestionAnswer1,
      @NonNull ViewQuestionAnswer mViewQuestionAnswer2) {
    this.rootView = rootView;
    this.XFViewStartExam = XFViewStartExam;
    this.btnMore = btnMore;
    this.guideline1 = guideline1;
    this.imgTop = imgTop;
    this.mViewQuestionAnswer1 = mViewQuestionAnswer1;
    this.mViewQuestionAnswer2 = mViewQuestionAnswer2;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LandFragmentHomeXfjfBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout params declared on the root element are not applied, because
    // there is no container to build them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandFragmentHomeXfjfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag passed to the inflater is always false, so the parent only supplies layout params
    // and the root is added by hand. A true flag with a null parent reaches parent.addView and
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.land_fragment_home_xfjf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandFragmentHomeXfjfBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if img_top is absent, the three earlier lookups succeed, id holds R.id.img_top at
    // the break, and that view is the one reported. The lookup's return type is generic, so a view
    // found under an id but of another class fails with ClassCastException on assignment rather
    // than a break.
    missingId: {
      id = R.id.XFViewStartExam;
      XFViewStartExam XFViewStartExam = ViewBindings.findChildViewById(rootView, id);
      if (XFViewStartExam == null) {
        break missingId;
      }

      id = R.id.btn_more;
      AppCompatButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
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

      id = R.id.mViewQuestionAnswer1;
      ViewQuestionAnswer mViewQuestionAnswer1 = ViewBindings.findChildViewById(rootView, id);
      if (mViewQuestionAnswer1 == null) {
        break missingId;
      }

      id = R.id.mViewQuestionAnswer2;
      ViewQuestionAnswer mViewQuestionAnswer2 = ViewBindings.findChildViewById(rootView, id);
      if (mViewQuestionAnswer2 == null) {
        break missingId;
      }

      // Assumes the root is a NestedScrollView; any other root type throws ClassCastException
      // here.
      return new LandFragmentHomeXfjfBinding((NestedScrollView) rootView, XFViewStartExam, btnMore,
          guideline1, imgTop, mViewQuestionAnswer1, mViewQuestionAnswer2);
    }
    // Converts the int id into its "package:id/name" form, so the message names the resource
    // instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
