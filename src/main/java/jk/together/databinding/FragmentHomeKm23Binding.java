/*
 * Binds the fragment_home_km23 layout, a ConstraintLayout root holding a button and a
 * PLRecyclerView, into final fields. inflate builds the tree and passes it to bind, which finds
 * both children by id before calling the private constructor, so a returned object never holds a
 * null field.
 */
package jk.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrotro.PLRecyclerView;

import jk.together.R;

public final class FragmentHomeKm23Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSwitchSub;

  @NonNull
  public final PLRecyclerView mRecyclerView;

  private FragmentHomeKm23Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSwitchSub, @NonNull PLRecyclerView mRecyclerView) {
    this.rootView = rootView;
    this.btnSwitchSub = btnSwitchSub;
    this.mRecyclerView = mRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeKm23Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeKm23Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent only supplies layout params. addView then
    // attaches the root, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home_km23, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeKm23Binding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // The button is checked first, so if both children are missing the exception names
    // btn_switch_sub.
    missingId: {
      id = R.id.btn_switch_sub;
      AppCompatButton btnSwitchSub = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchSub == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      PLRecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout, even
      // after both children were found.
      return new FragmentHomeKm23Binding((ConstraintLayout) rootView, btnSwitchSub, mRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
