/*
 * Pages through a list of signs in a ViewPager2, one sign per page, and keeps the action bar title
 * as "current/total". Each page shows an asset image, a title and optional extra text. Callers
 * build the arguments with getBundle and pass them to newInstance; onViewCreated reads them,
 * attaches the adapter and jumps to the starting page. The page-change callback is registered only
 * between onStart and onStop, so onViewCreated sets the title for the first page directly.
 */
package com.jk.module.base.module.signs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.signs.model.BeanSigns;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.MarginPageTransformer2;

import java.util.ArrayList;

public class SignsDetailFragment extends BaseFragment {
  protected ViewPager2 mViewPager;
  private static final String EXTRA_ASSET_NAME = "extra_asset_name";
  private static final String EXTRA_DATAS = "extra_datas";
  private static final String EXTRA_POSITION = "extra_position";
  /**
   * The asset folder below signs/. Names that start with "signs_jtbz_" are looked up one level
   * deeper, inside signs_jtbz/.
   */
  private String asset_name;
  private ArrayList<BeanSigns> datas;
  private boolean isJtbz;

  /**
   * The list travels as a Serializable, and position is the page shown first.
   */
  public static Bundle getBundle(String asset_name, ArrayList<BeanSigns> datas, int position) {
    Bundle bundle = new Bundle();
    bundle.putSerializable(EXTRA_DATAS, datas);
    bundle.putString(EXTRA_ASSET_NAME, asset_name);
    bundle.putInt(EXTRA_POSITION, position);
    return bundle;
  }

  public static SignsDetailFragment newInstance(Bundle bundle) {
    SignsDetailFragment fragment = new SignsDetailFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.signs_detail_fragment, container, false);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    int position = 0;
    Bundle bundle = getArguments();
    if (bundle != null) {
      datas = (ArrayList<BeanSigns>) bundle.getSerializable(EXTRA_DATAS);
      asset_name = bundle.getString(EXTRA_ASSET_NAME);
      // TextUtils.isEmpty keeps the prefix test from running on a null or empty name.
      isJtbz = !TextUtils.isEmpty(asset_name) && asset_name.startsWith("signs_jtbz_");
      position = bundle.getInt(EXTRA_POSITION);
    }
    mViewPager = view.findViewById(R.id.viewpager);
    Adapter mAdapter = new Adapter(datas);
    mViewPager.setAdapter(mAdapter);
    mViewPager.setPageTransformer(new MarginPageTransformer2(16, false));
    // This runs before onStart registers the callback, so it triggers no onPageSelected; the
    // explicit onItemChanged call below sets the title instead.
    mViewPager.setCurrentItem(position);
    // Three offscreen pages are kept on each side only when there are at least three items.
    // Smaller lists keep the ViewPager2 default.
    if (datas.size() >= 3) mViewPager.setOffscreenPageLimit(3);
    onItemChanged(position);
  }

  @Override
  public void onStart() {
    super.onStart();
    mViewPager.registerOnPageChangeCallback(mOnPageChangeCallback);
  }

  @Override
  public void onStop() {
    super.onStop();
    mViewPager.unregisterOnPageChangeCallback(mOnPageChangeCallback);
  }

  /**
   * The title is 1-based: position 0 of 5 items reads "1/5".
   */
  private void onItemChanged(int position) {
    if (requireActivity() instanceof BaseActivity) {
      ((BaseActivity) requireActivity()).setViewActionBarTitle(position + 1 + "/" + datas.size());
    } else if (getActivity() instanceof CommLayoutActivityBase) {
      ((CommLayoutActivityBase) requireActivity()).setViewActionBarTitle(position + 1 + "/" + datas.size());
    }
  }

  /**
   * Only onPageSelected adds behavior; the other overrides just call through to the superclass.
   */
  private final ViewPager2.OnPageChangeCallback mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
      SignsDetailFragment.this.onItemChanged(position);
      super.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      super.onPageScrollStateChanged(state);
    }
  };

  private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
    /**
     * This is the same list instance as the fragment's datas.
     */
    private final ArrayList<BeanSigns> data;

    Adapter(ArrayList<BeanSigns> data) {
      this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.signs_list_detail, parent, false);
      return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      // Field 1 is the title, field 2 the image file name without its extension, and field 3
      // optional info text. A line with three fields or fewer clears the info, so a recycled page
      // shows no stale text.
      String[] line = data.get(position).getLine().split("\\|");
      holder.tvTitle.setText(line[1]);
      if (line.length > 3) {
        holder.tvInfo.setText(line[3]);
      } else {
        holder.tvInfo.setText("");
      }
      String path = "file:///android_asset/signs/" + (isJtbz ? "signs_jtbz/" : "") + asset_name
          + "/" + line[2] + ".webp";
      Glide.with(holder.icon.getContext())
          .load(path)
          .dontAnimate()
          .into(holder.icon);
    }

    @Override
    public int getItemCount() {
      return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
      private final AppCompatImageView icon;
      private final TextView tvTitle;
      private final TextView tvInfo;

      ViewHolder(View view) {
        super(view);
        icon = view.findViewById(R.id.iv_icon);
        tvTitle = view.findViewById(R.id.tv_title);
        tvInfo = view.findViewById(R.id.tv_info);
      }
    }
  }
}
