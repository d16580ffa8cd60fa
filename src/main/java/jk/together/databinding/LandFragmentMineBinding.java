/*
 * Gives typed, non-null access to fourteen views inside a layout whose root is a ScrollView.
 * Callers get an instance either from inflate, which inflates the layout and optionally adds it to
 * a parent, or from bind on a view they already hold. Both paths go through bind. bind resolves
 * each id in declaration order and stops at the first one it cannot find, throwing with that
 * resource's name. The finished binding only stores references. Its fields are final and set once,
 * so the binding stays tied to the view tree it was bound against.
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jk.module.base.common.view.BtnLeftIcon;
import com.jk.module.base.common.view.MineLearnCount;
import com.jk.module.base.common.view.ViewUserInfo;
import com.jk.module.base.module.main.view.ViewHomeShare;
import com.jk.module.library.common.view.ViewArcBottomImageView;
import com.jk.module.library.ui.ViewButtonLine;

import jk.together.R;
import jk.together.main.view.CardFunctionMineTools;

public final class LandFragmentMineBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ViewArcBottomImageView bgTop;

  @NonNull
  public final ViewArcBottomImageView bgTopVip;

  @NonNull
  public final ViewButtonLine btnBankCity;

  @NonNull
  public final BtnLeftIcon btnMineErr;

  @NonNull
  public final BtnLeftIcon btnMineFav;

  @NonNull
  public final BtnLeftIcon btnMineNote;

  @NonNull
  public final AppCompatButton btnSettingDev;

  /**
   * Guideline is a ConstraintLayout positioning helper. It is still a required lookup here, so
   * removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final CardFunctionMineTools mCardFunctionMineTools;

  @NonNull
  public final MineLearnCount mMineLearnCount;

  @NonNull
  public final ViewHomeShare mViewHomeShare;

  @NonNull
  public final ViewUserInfo mViewUserInfo;

  @NonNull
  public final AppCompatTextView tvTopVipStatus;

  @NonNull
  public final AppCompatTextView tvTopVipTitle;

  /**
   * Takes the root followed by the fourteen views in the same order bind finds them. It is
   * reachable only from bind, so every argument has already passed a null check.
   */
  private LandFragmentMineBinding(@NonNull ScrollView rootView,
      @NonNull ViewArcBottomImageView bgTop, @NonNull ViewArcBottomImageView bgTopVip,
      @NonNull ViewButtonLine btnBankCity, @NonNull BtnLeftIcon btnMineErr,
      @NonNull BtnLeftIcon btnMineFav, @NonNull BtnLeftIcon btnMineNote,
      @NonNull AppCompatButton btnSettingDev, @NonNull Guideline guideline1,
      @NonNull CardFunctionMineTools mCardFunctionMineTools, @NonNull MineLearnCount mMineLearnCount,
      @NonNull ViewHomeShare mViewHomeShare, @NonNull ViewUserInfo mViewUserInfo,
      @NonNull AppCompatTextView tvTopVipStatus, @NonNull AppCompatTextView tvTopVipTitle) {
    this.rootView = rootView;
    this.bgTop = bgTop;
    this.bgTopVip = bgTopVip;
    this.btnBankCity = btnBankCity;
    this.btnMineErr = btnMineErr;
    this.btnMineFav = btnMineFav;
    this.btnMineNote = btnMineNote;
    this.btnSettingDev = btnSettingDev;
    this.guideline1 = guideline1;
    this.mCardFunctionMineTools = mCardFunctionMineTools;
    this.mMineLearnCount = mMineLearnCount;
    this.mViewHomeShare = mViewHomeShare;
    this.mViewUserInfo = mViewUserInfo;
    this.tvTopVipStatus = tvTopVipStatus;
    this.tvTopVipTitle = tvTopVipTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root as a ScrollView, the view a caller attaches or returns as its content.
    return rootView;
  }

  @NonNull
  public static LandFragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's own layout params from the layout file are dropped
    // and the result is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandFragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is done separately by addView.
    // Passing attachToParent true requires a non-null parent, otherwise addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.land_fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandFragmentMineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order matters for error reporting: if both bg_top_vip and tv_top_vip_title are absent, only
    // bg_top_vip is named, since its check comes second and the block is left there. The lookup
    // searches the views below rootView, and each result is cast to the declared type on
    // assignment, so a view of the wrong class throws ClassCastException instead of counting as
    // missing.
    missingId: {
      id = R.id.bg_top;
      ViewArcBottomImageView bgTop = ViewBindings.findChildViewById(rootView, id);
      if (bgTop == null) {
        break missingId;
      }

      id = R.id.bg_top_vip;
      ViewArcBottomImageView bgTopVip = ViewBindings.findChildViewById(rootView, id);
      if (bgTopVip == null) {
        break missingId;
      }

      id = R.id.btn_bank_city;
      ViewButtonLine btnBankCity = ViewBindings.findChildViewById(rootView, id);
      if (btnBankCity == null) {
        break missingId;
      }

      id = R.id.btn_mine_err;
      BtnLeftIcon btnMineErr = ViewBindings.findChildViewById(rootView, id);
      if (btnMineErr == null) {
        break missingId;
      }

      id = R.id.btn_mine_fav;
      BtnLeftIcon btnMineFav = ViewBindings.findChildViewById(rootView, id);
      if (btnMineFav == null) {
        break missingId;
      }

      id = R.id.btn_mine_note;
      BtnLeftIcon btnMineNote = ViewBindings.findChildViewById(rootView, id);
      if (btnMineNote == null) {
        break missingId;
      }

      id = R.id.btn_setting_dev;
      AppCompatButton btnSettingDev = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingDev == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.mCardFunctionMineTools;
      CardFunctionMineTools mCardFunctionMineTools = ViewBindings.findChildViewById(rootView, id);
      if (mCardFunctionMineTools == null) {
        break missingId;
      }

      id = R.id.mMineLearnCount;
      MineLearnCount mMineLearnCount = ViewBindings.findChildViewById(rootView, id);
      if (mMineLearnCount == null) {
        break missingId;
      }

      id = R.id.mViewHomeShare;
      ViewHomeShare mViewHomeShare = ViewBindings.findChildViewById(rootView, id);
      if (mViewHomeShare == null) {
        break missingId;
      }

      id = R.id.mViewUserInfo;
      ViewUserInfo mViewUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (mViewUserInfo == null) {
        break missingId;
      }

      id = R.id.tv_top_vip_status;
      AppCompatTextView tvTopVipStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTopVipStatus == null) {
        break missingId;
      }

      id = R.id.tv_top_vip_title;
      AppCompatTextView tvTopVipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopVipTitle == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null. The cast requires the root view
      // to be a ScrollView.
      return new LandFragmentMineBinding((ScrollView) rootView, bgTop, bgTopVip, btnBankCity,
          btnMineErr, btnMineFav, btnMineNote, btnSettingDev, guideline1, mCardFunctionMineTools,
          mMineLearnCount, mViewHomeShare, mViewUserInfo, tvTopVipStatus, tvTopVipTitle);
    }
    // id still holds the value set just before the failed check. getResourceName turns it into a
    // "package:id/entry" string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
