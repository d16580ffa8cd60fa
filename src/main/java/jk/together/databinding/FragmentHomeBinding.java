/*
 * View binding for the home fragment layout. inflate builds the layout and hands it to bind, which
 * looks up seven child views by id and wraps them, with the root, in one immutable object. The
 * lookups run in a fixed order inside a labelled block. The first lookup that returns null breaks
 * out with its id still in the local variable. Code after the block turns that id into a resource
 * name for the exception message.
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

/**
 * Holds the views of fragment_home. Every field is set once in bind and is non-null, because bind
 * throws rather than build a partial binding.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView btnJumpKf;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TabLayout mTabLayout;

  @NonNull
  public final ViewAvatar mViewAvatar;

  @NonNull
  public final ViewPager mViewPager;

  @NonNull
  public final View tabLine;

  @NonNull
  public final AppCompatTextView tvCityName;

  /**
   * Private, so inflate and bind are the only ways to get an instance.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnJumpKf, @NonNull FrameLayout container,
      @NonNull TabLayout mTabLayout, @NonNull ViewAvatar mViewAvatar,
      @NonNull ViewPager mViewPager, @NonNull View tabLine,
      @NonNull AppCompatTextView tvCityName) {
    this.rootView = rootView;
    this.btnJumpKf = btnJumpKf;
    this.container = container;
    this.mTabLayout = mTabLayout;
    this.mViewAvatar = mViewAvatar;
    this.mViewPager = mViewPager;
    this.tabLine = tabLine;
    this.tvCityName = tvCityName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the layout params of the XML root are
    // not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and attaches by hand afterwards, so root is the layout's
    // own root rather than the parent. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_jump_kf;
      AppCompatImageView btnJumpKf = ViewBindings.findChildViewById(rootView, id);
      if (btnJumpKf == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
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

      id = R.id.tab_line;
      View tabLine = ViewBindings.findChildViewById(rootView, id);
      if (tabLine == null) {
        break missingId;
      }

      id = R.id.tv_city_name;
      AppCompatTextView tvCityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCityName == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast needs the layout's root to be a
      // ConstraintLayout.
      return new FragmentHomeBinding((ConstraintLayout) rootView, btnJumpKf, container,
          mTabLayout, mViewAvatar, mViewPager, tabLine, tvCityName);
    }
    // Example: if tab_line is missing, id still holds R.id.tab_line, and the message ends with its
    // full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
