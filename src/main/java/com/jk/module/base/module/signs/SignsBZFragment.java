/*
 * Lists sign groups read line by line from the asset signs/txt/signs_jtbz.txt. Each row shows a
 * title, a count and four preview images, and a tap opens CommLayoutActivityBase with that group's
 * folder. onViewCreated picks the display mode and layout manager, then readData loads the file
 * into the adapter. Each line is a '|'-separated record that is split again on every bind and
 * every click: field 1 is the image folder, field 2 the title, field 3 the count and field 4 a
 * comma list of image names. Every ViewHolder reads showType when it is built, so showType is set
 * before any row exists.
 */
package com.jk.module.base.module.signs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.signs.model.BeanSigns;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.CircleImageView;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;
import com.welrotro.recyclerview.PLGridLayoutManager;
import com.welrotro.recyclerview.PLLinearLayoutManager;
import com.welrotro.recyclerview.SectionItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SignsBZFragment extends BaseFragment {
  private Adapter mAdapter;
  /**
   * 1 gives a two-column grid, the alternate row layout, the default_line background, right
   * padding and a footer spacer; 0 gives a plain single-column list.
   */
  private int showType;

  public static SignsBZFragment newInstance() {
    SignsBZFragment fragment = new SignsBZFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_recyclerview, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    showType = BaseApp.isJKSKL() && JKUtils.isJumpToV2Activity() ? 1 : 0;
    PLRecyclerView mRecycler = view.findViewById(R.id.recyclerview);
    mAdapter = new Adapter();
    if (showType == 1) {
      mRecycler.setLayoutManager(new PLGridLayoutManager(getActivity(), 2));
      mRecycler.setBackgroundResource(R.color.default_line);
      // Only the right side is padded, by Common.getPixels(16).
      mRecycler.setPadding(0, 0, Common.getPixels(16), 0);
    } else {
      mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
    }
    mRecycler.setAdapterWithLoading(mAdapter);
    readData();
  }

  /**
   * Reads the whole asset on the calling thread. A failure partway through the file discards lines
   * already read, so the list ends up empty rather than partial. A missing file gives the same
   * empty result.
   */
  private void readData() {
    List<BeanSigns> mDatas = new ArrayList<>();
    try (InputStream is = requireActivity().getAssets().open("signs/txt/signs_jtbz.txt");
         InputStreamReader isr = new InputStreamReader(is);
         BufferedReader br = new BufferedReader(isr)) {
      String line;
      while ((line = br.readLine()) != null) {
        // Each raw line is stored unparsed, blank lines included, and is parsed later in setData.
        mDatas.add(new BeanSigns(line));
      }

    } catch (Exception e) {
      e.printStackTrace();
      mDatas.clear();
    }
    if (showType == 1) {
      // An empty spacer row, Common.getPixels(64) high, sits below the last group in mode 1.
      mAdapter.addFooter(new SectionItem() {
        @Override
        public void onBind() {
        }

        @Override
        public View createView(ViewGroup parent) {
          Space space = new Space(mContext);
          space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Common.getPixels(64)));
          return space;
        }
      });
    }
    mAdapter.addAll(mDatas);
  }

  private class ViewHolder extends AbstractViewHolder<BeanSigns> {
    private final View layout;
    private final CircleImageView img1;
    private final CircleImageView img2;
    private final CircleImageView img3;
    private final CircleImageView img4;
    private final TextView title;
    private final TextView desc;

    ViewHolder(ViewGroup parent) {
      super(parent, showType == 1 ? R.layout.signs_list2 : R.layout.signs_list);
      layout = itemView.findViewById(R.id.layout);
      img1 = itemView.findViewById(R.id.img_cover_1);
      img2 = itemView.findViewById(R.id.img_cover_2);
      img3 = itemView.findViewById(R.id.img_cover_3);
      img4 = itemView.findViewById(R.id.img_cover_4);
      title = itemView.findViewById(R.id.title);
      desc = itemView.findViewById(R.id.textDesc);
    }

    @Override
    public void setData(@NonNull BeanSigns data) {
      // Each line needs at least five fields, and at least four names in field 4; otherwise the
      // indexing throws. For example, the line "0|dir|Title|12|a,b,c,d" shows the title "Title"
      // and the description "12张", and loads signs/signs_jtbz/dir/a.webp through d.webp from the
      // assets. Field 0 is not read.
      String[] line = data.getLine().split("\\|");
      title.setText(line[2]);
      desc.setText(String.format("%s张", line[3]));
      String[] list = line[4].split(",");
      // Only the first four names are previewed, and any further names are ignored. centerCrop
      // fills each circular view, and dontAnimate skips Glide's transition.
      Glide.with(img1.getContext())
          .load("file:///android_asset/signs/signs_jtbz/" + line[1] + "/" + list[0] + ".webp")
          .centerCrop()
          .dontAnimate()
          .into(img1);
      Glide.with(img2.getContext())
          .load("file:///android_asset/signs/signs_jtbz/" + line[1] + "/" + list[1] + ".webp")
          .centerCrop()
          .dontAnimate()
          .into(img2);
      Glide.with(img3.getContext())
          .load("file:///android_asset/signs/signs_jtbz/" + line[1] + "/" + list[2] + ".webp")
          .centerCrop()
          .dontAnimate()
          .into(img3);
      Glide.with(img4.getContext())
          .load("file:///android_asset/signs/signs_jtbz/" + line[1] + "/" + list[3] + ".webp")
          .centerCrop()
          .dontAnimate()
          .into(img4);
    }
  }

  private class Adapter extends AbstractAdapter<BeanSigns, ViewHolder> {
    @Override
    protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(parent);
    }

    @Override
    protected void onNewBindViewHolder(ViewHolder holder, int position) {
      final BeanSigns data = get(position);
      holder.setData(data);
      // The click splits the line again and passes the title (field 2) and the folder (field 1) to
      // the SIGNS_LIST layout.
      holder.layout.setOnClickListener(v -> {
        String[] line = data.getLine().split("\\|");
        CommLayoutActivityBase.start(EnumLayoutType.SIGNS_LIST, line[2], line[1]);
      });
    }
  }
}
