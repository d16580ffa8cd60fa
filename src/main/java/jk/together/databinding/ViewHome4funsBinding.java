/*
 * Gives typed, non-null access to eleven views inside a layout whose root is a ConstraintLayout.
 * Both inflate overloads produce the root view and pass it to bind, which finds each required
 * child by id. It then either builds the binding or throws NullPointerException naming the first
 * absent id. After construction the binding only holds references, and getRoot returns the
 * ConstraintLayout for the caller to display.
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import jk.together.R;

public final class ViewHome4funsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgFun1;

  /**
   * The four item containers are ConstraintLayouts; bind requires each one, so a layout with fewer
   * items cannot be bound.
   */
  @NonNull
  public final ConstraintLayout btnItemFun1;

  @NonNull
  public final ConstraintLayout btnItemFun2;

  @NonNull
  public final ConstraintLayout btnItemFun3;

  @NonNull
  public final ConstraintLayout btnItemFun4;

  @NonNull
  public final AppCompatImageView imgFun1;

  @NonNull
  public final AppCompatImageView imgFun1Vip;

  @NonNull
  public final LottieAnimationView lottieFun1;

  /**
   * Declared as the framework TextView, so the lookup accepts any TextView subclass carrying this
   * id.
   */
  @NonNull
  public final TextView tvFun1;

  @NonNull
  public final TextView tvFun1Vip;

  @NonNull
  public final AppCompatTextView tvItemFun3Tag;

  private ViewHome4funsBinding(@NonNull ConstraintLayout rootView, @NonNull View bgFun1,
      @NonNull ConstraintLayout btnItemFun1, @NonNull ConstraintLayout btnItemFun2,
      @NonNull ConstraintLayout btnItemFun3, @NonNull ConstraintLayout btnItemFun4,
      @NonNull AppCompatImageView imgFun1, @NonNull AppCompatImageView imgFun1Vip,
      @NonNull LottieAnimationView lottieFun1, @NonNull TextView tvFun1,
      @NonNull TextView tvFun1Vip, @NonNull AppCompatTextView tvItemFun3Tag) {
    this.rootView = rootView;
    this.bgFun1 = bgFun1;
    this.btnItemFun1 = btnItemFun1;
    this.btnItemFun2 = btnItemFun2;
    this.btnItemFun3 = btnItemFun3;
    this.btnItemFun4 = btnItemFun4;
    this.imgFun1 = imgFun1;
    this.imgFun1Vip = imgFun1Vip;
    this.lottieFun1 = lottieFun1;
    this.tvFun1 = tvFun1;
    this.tvFun1Vip = tvFun1Vip;
    this.tvItemFun3Tag = tvItemFun3Tag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHome4funsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root keeps no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHome4funsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and then adds the root itself when asked. A true attachToParent
    // needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_home_4funs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHome4funsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order, each assigning id first. For example, if only lottie_fun_1 is
    // absent, seven lookups succeed, id holds R.id.lottie_fun_1 at the break, and the message
    // names it. A view found with an incompatible class fails with ClassCastException at its
    // assignment, not through this block.
    missingId: {
      id = R.id.bg_fun_1;
      View bgFun1 = ViewBindings.findChildViewById(rootView, id);
      if (bgFun1 == null) {
        break missingId;
      }

      id = R.id.btn_item_fun_1;
      ConstraintLayout btnItemFun1 = ViewBindings.findChildViewById(rootView, id);
      if (btnItemFun1 == null) {
        break missingId;
      }

      id = R.id.btn_item_fun_2;
      ConstraintLayout btnItemFun2 = ViewBindings.findChildViewById(rootView, id);
      if (btnItemFun2 == null) {
        break missingId;
      }

      id = R.id.btn_item_fun_3;
      ConstraintLayout btnItemFun3 = ViewBindings.findChildViewById(rootView, id);
      if (btnItemFun3 == null) {
        break missingId;
      }

      id = R.id.btn_item_fun_4;
      ConstraintLayout btnItemFun4 = ViewBindings.findChildViewById(rootView, id);
      if (btnItemFun4 == null) {
        break missingId;
      }

      id = R.id.img_fun_1;
      AppCompatImageView imgFun1 = ViewBindings.findChildViewById(rootView, id);
      if (imgFun1 == null) {
        break missingId;
      }

      id = R.id.img_fun_1_vip;
      AppCompatImageView imgFun1Vip = ViewBindings.findChildViewById(rootView, id);
      if (imgFun1Vip == null) {
        break missingId;
      }

      id = R.id.lottie_fun_1;
      LottieAnimationView lottieFun1 = ViewBindings.findChildViewById(rootView, id);
      if (lottieFun1 == null) {
        break missingId;
      }

      id = R.id.tv_fun_1;
      TextView tvFun1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFun1 == null) {
        break missingId;
      }

      id = R.id.tv_fun_1_vip;
      TextView tvFun1Vip = ViewBindings.findChildViewById(rootView, id);
      if (tvFun1Vip == null) {
        break missingId;
      }

      id = R.id.tv_item_fun_3_tag;
      AppCompatTextView tvItemFun3Tag = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFun3Tag == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. Casting requires the root to be a
      // ConstraintLayout.
      return new ViewHome4funsBinding((ConstraintLayout) rootView, bgFun1, btnItemFun1,
          btnItemFun2, btnItemFun3, btnItemFun4, imgFun1, imgFun1Vip, lottieFun1, tvFun1, tvFun1Vip,
          tvItemFun3Tag);
    }
    // Turns the id kept from the failed check into its "package:id/entry" resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
