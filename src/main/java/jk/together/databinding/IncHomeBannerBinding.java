/*
 * Wraps the inc_home_banner layout, whose root is itself a BGABanner, with no child lookups: bind
 * checks only for null and then casts. rootView and mBGABanner are the same instance, so getRoot
 * and the field give the same banner.
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.bingoogolapple.bgabanner.BGABanner;

import jk.together.R;

public final class IncHomeBannerBinding implements ViewBinding {
  @NonNull
  private final BGABanner rootView;

  @NonNull
  public final BGABanner mBGABanner;

  private IncHomeBannerBinding(@NonNull BGABanner rootView, @NonNull BGABanner mBGABanner) {
    this.rootView = rootView;
    this.mBGABanner = mBGABanner;
  }

  @Override
  @NonNull
  public BGABanner getRoot() {
    return rootView;
  }

  @NonNull
  public static IncHomeBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncHomeBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.inc_home_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncHomeBannerBinding bind(@NonNull View rootView) {
    // The explicit null check gives a NullPointerException naming rootView, since this binding has
    // no child id to report as the others do.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    BGABanner mBGABanner = (BGABanner) rootView;

    return new IncHomeBannerBinding((BGABanner) rootView, mBGABanner);
  }
}
