/*
 * Wraps the views of the land_fragment_home layout so callers reach them through typed fields
 * instead of repeated id lookups. Both inflate overloads build the view tree and end in bind. bind
 * looks up six children in a fixed order, casts the root to ConstraintLayout and hands everything
 * to the private constructor. A binding therefore exists only when every required view was found,
 * and all its fields point into the one tree returned by getRoot().
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jk.module.library.ui.ViewAvatar;

import jk.together.R;

public final class LandFragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnJumpKf;

  @NonNull
  public final TabLayout mTabLayout;

  @NonNull
  public final ViewAvatar mViewAvatar;

  @NonNull
  public final ViewPager mViewPager;

  @NonNull
  public final AppCompatImageView tvAppName;

  @NonNull
  public final AppCompatTextView tvCityName;

  private LandFragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnJumpKf, @NonNull TabLayout mTabLayout,
      @NonNull ViewAvatar mViewAvatar, @NonNull ViewPager mViewPager,
      @NonNull AppCompatImageView tvAppName, @NonNull AppCompatTextView tvCityName) {
    this.rootView = rootView;
    this.btnJumpKf = btnJumpKf;
    this.mTabLayout = mTabLayout;
    this.mViewAvatar = mViewAvatar;
    this.mViewPager = mViewPager;
    this.tvAppName = tvAppName;
    this.tvCityName = tvCityName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandFragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandFragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A real parent lets the inflater build layout params for the root while attachToRoot false
    // leaves the adding to the next lines; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.land_fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandFragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order decides which id is reported: if btn_jump_kf is present and mTabLayout is
      // absent, id still holds R.id.mTabLayout when the block is left, even if later views are
      // missing too.
      id = R.id.btn_jump_kf;
      AppCompatImageView btnJumpKf = ViewBindings.findChildViewById(rootView, id);
      if (btnJumpKf == null) {
        break missingId;
      }

      id = R.id.mTabLayout;
      TabLayout mTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (mTabLayout == null) {
        break missingId;
      }

      id = R.id.mViewAvatar;
      ViewAvatar mViewAvatar = ViewBindings.findChildViewById(rootView, id);
      if (mViewAvatar == null) {
        break missingId;
      }

      id = R.id.mViewPager;
      ViewPager mViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mViewPager == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      AppCompatImageView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_city_name;
      AppCompatTextView tvCityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCityName == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new LandFragmentHomeBinding((ConstraintLayout) rootView, btnJumpKf, mTabLayout,
          mViewAvatar, mViewPager, tvAppName, tvCityName);
    }
    // getResourceName gives the full package:type/entry name, so the message names the id rather
    // than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
