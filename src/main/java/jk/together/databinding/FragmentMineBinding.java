/*
 * Binds the fragment_mine layout, a ScrollView root, into thirteen final child fields: two
 * arc-bottom image views, a ViewButtonLine, three BtnLeftIcon buttons, an AppCompatButton, four
 * custom card and info views and two text views. inflate creates the tree and passes it to bind.
 * bind looks up all thirteen ids in order and builds the object only when none is missing. The
 * root has no named field of its own, so getRoot is the only way to reach the ScrollView.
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

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * bgTop and bgTopVip share a type and are told apart only by the ids bg_top and bg_top_vip.
   * Swapping those ids in the layout would swap these two fields with no error.
   */
  @NonNull
  public final ViewArcBottomImageView bgTop;

  @NonNull
  public final ViewArcBottomImageView bgTopVip;

  @NonNull
  public final ViewButtonLine btnBankCity;

  /**
   * The three BtnLeftIcon fields likewise differ only by id: bind maps btn_mine_err, btn_mine_fav
   * and btn_mine_note to them one to one.
   */
  @NonNull
  public final BtnLeftIcon btnMineErr;

  @NonNull
  public final BtnLeftIcon btnMineFav;

  @NonNull
  public final BtnLeftIcon btnMineNote;

  @NonNull
  public final AppCompatButton btnSettingDev;

  @NonNull
  public final CardFunctionMineTools mCardFunctionMineTools;

  @NonNull
  public final MineLearnCount mMineLearnCount;

  @NonNull
  public final ViewHomeShare mViewHomeShare;

  @NonNull
  public final ViewUserInfo mViewUserInfo;

  /**
   * Both text views are AppCompatTextView, and tv_top_vip_status is looked up before
   * tv_top_vip_title.
   */
  @NonNull
  public final AppCompatTextView tvTopVipStatus;

  @NonNull
  public final AppCompatTextView tvTopVipTitle;

  private FragmentMineBinding(@NonNull ScrollView rootView,
      @NonNull ViewArcBottomImageView bgTop, @NonNull ViewArcBottomImageView bgTopVip,
      @NonNull ViewButtonLine btnBankCity, @NonNull BtnLeftIcon btnMineErr,
      @NonNull BtnLeftIcon btnMineFav, @NonNull BtnLeftIcon btnMineNote,
      @NonNull AppCompatButton btnSettingDev, @NonNull CardFunctionMineTools mCardFunctionMineTools,
      @NonNull MineLearnCount mMineLearnCount, @NonNull ViewHomeShare mViewHomeShare,
      @NonNull ViewUserInfo mViewUserInfo, @NonNull AppCompatTextView tvTopVipStatus,
      @NonNull AppCompatTextView tvTopVipTitle) {
    this.rootView = rootView;
    this.bgTop = bgTop;
    this.bgTopVip = bgTopVip;
    this.btnBankCity = btnBankCity;
    this.btnMineErr = btnMineErr;
    this.btnMineFav = btnMineFav;
    this.btnMineNote = btnMineNote;
    this.btnSettingDev = btnSettingDev;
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
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so parent only supplies layout params. The addView below attaches the
    // root and requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // The thirteen lookups run in field order. For example, with btn_mine_fav and tv_top_vip_title
    // both absent, the lookups stop at btn_mine_fav and the message names only that id.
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

      // The root is cast only here, after every lookup. A root that is not a ScrollView throws
      // ClassCastException even though all children were found.
      return new FragmentMineBinding((ScrollView) rootView, bgTop, bgTopVip, btnBankCity,
          btnMineErr, btnMineFav, btnMineNote, btnSettingDev, mCardFunctionMineTools,
          mMineLearnCount, mViewHomeShare, mViewUserInfo, tvTopVipStatus, tvTopVipTitle);
    }
    // Resolves the int id of the first missing view to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
