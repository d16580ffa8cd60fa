/*
 * Gives typed, non-null access to fourteen views inside a layout whose root is a ConstraintLayout.
 * The short inflate passes a null parent to the full inflate. That method inflates unattached,
 * optionally adds the root to the parent, and hands the root to bind. bind finds each required
 * view by id in field order. It returns a binding holding all of them, or throws
 * NullPointerException naming the first id that was absent. The binding keeps no other state. Its
 * final fields stay bound to the views found at bind time.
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

public final class ViewHome4funsMfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Plain View type, so the lookup accepts whatever view class carries this id.
   */
  @NonNull
  public final View bgFun1;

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

  /**
   * Image and text for the second item. Like every field here, each is required, so bind throws if
   * either id is absent.
   */
  @NonNull
  public final AppCompatImageView ivItemFun2;

  @NonNull
  public final LottieAnimationView lottieFun1;

  @NonNull
  public final TextView tvFun1;

  @NonNull
  public final TextView tvFun1Vip;

  @NonNull
  public final TextView tvItemFun2;

  /**
   * AppCompatTextView, so the view under this id must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView tvItemFun3Tag;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Parameter order follows the lookup order in bind, the only caller. Each argument has passed a
   * null check there.
   */
  private ViewHome4funsMfBinding(@NonNull ConstraintLayout rootView, @NonNull View bgFun1,
      @NonNull ConstraintLayout btnItemFun1, @NonNull ConstraintLayout btnItemFun2,
      @NonNull ConstraintLayout btnItemFun3, @NonNull ConstraintLayout btnItemFun4,
      @NonNull AppCompatImageView imgFun1, @NonNull AppCompatImageView imgFun1Vip,
      @NonNull AppCompatImageView ivItemFun2, @NonNull LottieAnimationView lottieFun1,
      @NonNull TextView tvFun1, @NonNull TextView tvFun1Vip, @NonNull TextView tvItemFun2,
      @NonNull AppCompatTextView tvItemFun3Tag, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.bgFun1 = bgFun1;
    this.btnItemFun1 = btnItemFun1;
    this.btnItemFun2 = btnItemFun2;
    this.btnItemFun3 = btnItemFun3;
    this.btnItemFun4 = btnItemFun4;
    this.imgFun1 = imgFun1;
    this.imgFun1Vip = imgFun1Vip;
    this.ivItemFun2 = ivItemFun2;
    this.lottieFun1 = lottieFun1;
    this.tvFun1 = tvFun1;
    this.tvFun1Vip = tvFun1Vip;
    this.tvItemFun2 = tvItemFun2;
    this.tvItemFun3Tag = tvItemFun3Tag;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root as a ConstraintLayout, the view a caller adds to the screen.
    return rootView;
  }

  @NonNull
  public static ViewHome4funsMfBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment, so layout params declared on the root element are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHome4funsMfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, then adds the root manually.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_home_4funs_mf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHome4funsMfBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if tv_title is absent but the thirteen earlier ids are found, the loop reaches its
    // last check, id holds R.id.tv_title, and the break leads to the throw. Only the first absent
    // id is ever reported, even if several are missing.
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

      id = R.id.iv_item_fun_2;
      AppCompatImageView ivItemFun2 = ViewBindings.findChildViewById(rootView, id);
      if (ivItemFun2 == null) {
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

      id = R.id.tv_item_fun_2;
      TextView tvItemFun2 = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFun2 == null) {
        break missingId;
      }

      id = R.id.tv_item_fun_3_tag;
      AppCompatTextView tvItemFun3Tag = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFun3Tag == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All fourteen lookups returned non-null to get here. The cast requires the root to be a
      // ConstraintLayout, otherwise ClassCastException.
      return new ViewHome4funsMfBinding((ConstraintLayout) rootView, bgFun1, btnItemFun1,
          btnItemFun2, btnItemFun3, btnItemFun4, imgFun1, imgFun1Vip, ivItemFun2, lottieFun1,
          tvFun1, tvFun1Vip, tvItemFun2, tvItemFun3Tag, tvTitle);
    }
    // id holds the value from the failed check. getResourceName gives its "package:id/entry" form
    // so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
