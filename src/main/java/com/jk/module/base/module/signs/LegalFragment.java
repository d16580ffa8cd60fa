/*
 * Shows a fixed list of five legal documents, each with a cover image, a title and a one-line
 * description. Tapping an entry opens it in WebActivity at BaseAction.getOSSPath() plus the
 * entry's relative path. onCreateView inflates the recycler, onViewCreated picks the display mode
 * and wires the adapter, and readData then fills the adapter. The mode held in showType is read by
 * onViewCreated and by every ViewHolder when it is built, so it must be set before the adapter
 * creates any rows.
 */
package com.jk.module.base.module.signs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.signs.model.BeanLegal;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.ui.web.WebActivity;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;
import com.welrotro.recyclerview.ConfigureAdapter;
import com.welrotro.recyclerview.PLLinearLayoutManager;
import com.welrotro.recyclerview.SectionItem;

import java.util.ArrayList;
import java.util.List;

public class LegalFragment extends BaseFragment {
  private Adapter mAdapter;
  private PLRecyclerView mRecycler;
  /**
   * 1 selects the alternate row layout, the default_line background and a footer spacer, and 0
   * selects the default look. It is computed in onViewCreated.
   */
  private int showType;

  public static LegalFragment newInstance() {
    LegalFragment fragment = new LegalFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
    mRecycler = view.findViewById(R.id.recyclerview);
    // The end-of-list view is made invisible rather than gone, so it keeps its space but shows
    // nothing.
    mRecycler.configureView(new ConfigureAdapter() {
      @Override
      public void configureNoMoreView(View noMoreView) {
        noMoreView.setVisibility(View.INVISIBLE);
      }
    });
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Mode 1 applies only when both BaseApp.isJKSKL() and JKUtils.isJumpToV2Activity() return
    // true; any other combination gives 0.
    showType = BaseApp.isJKSKL() && JKUtils.isJumpToV2Activity() ? 1 : 0;

    mAdapter = new Adapter();
    mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
    mRecycler.setAdapterWithLoading(mAdapter);
    // Mode 1 changes only the background. Side padding of Common.getPixels(96) on both sides
    // applies only in mode 0, on screens that Common.isPadBySize() accepts.
    if (showType == 1) {
      mRecycler.setBackgroundResource(R.color.default_line);
    } else if (Common.isPadBySize()) {
      int sidePadding = Common.getPixels(96);
      mRecycler.setPadding(sidePadding, 0, sidePadding, 0);
    }
    readData();
  }

  /**
   * The entries are built in memory, so this step cannot fail or come back empty. In mode 1 the
   * footer is added before the items.
   */
  private void readData() {
    List<BeanLegal> data = new ArrayList<>();
    data.add(new BeanLegal(R.mipmap.legal_cover_1, "机动车驾驶证申领和使用规定", "驾驶证权威行政法令", "jk/html/legal/sygd.html"));
    data.add(new BeanLegal(R.mipmap.legal_cover_2, "中华人民共和国道路交通安全法", "维护交通秩序，保护人身安全及合法权益", "jk/html/legal/jtaqf.html"));
    data.add(new BeanLegal(R.mipmap.legal_cover_3, "中华人民共和国道路交通安全法实施条例", "健全交通安全法规，明确目标及实施方案", "jk/html/legal/sstl.html"));
    data.add(new BeanLegal(R.mipmap.legal_cover_4, "机动车登记规定", "加强机动车管理，规范机动车登记行为", "jk/html/legal/djgd.html"));
    data.add(new BeanLegal(R.mipmap.legal_cover_5, "机动车交通事故责任强制保险条例", "保障机动车道路交通事故受害人依法得到赔偿", "jk/html/legal/bxtl.html"));
    if (showType == 1) {
      // An empty spacer row, Common.getPixels(64) high, sits below the last entry; onBind has
      // nothing to bind.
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
    mAdapter.addAll(data);
  }

  /**
   * Each holder fixes its row layout from showType when it is constructed.
   */
  private class ViewHolder extends AbstractViewHolder<BeanLegal> {
    private final View layout;
    private final AppCompatImageView cover;
    private final AppCompatTextView title;
    private final AppCompatTextView desc;

    ViewHolder(ViewGroup parent) {
      super(parent, showType == 1 ? R.layout.legal_listview2 : R.layout.legal_listview);
      layout = itemView.findViewById(R.id.layout);
      cover = itemView.findViewById(R.id.cover);
      title = itemView.findViewById(R.id.title);
      desc = itemView.findViewById(R.id.desc);
    }

    @Override
    public void setData(@NonNull BeanLegal data) {
      cover.setImageResource(data.getCover());
      title.setText(data.getTitle());
      desc.setText(data.getDesc());
    }
  }

  private class Adapter extends AbstractAdapter<BeanLegal, ViewHolder> {
    @Override
    protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(parent);
    }

    @Override
    protected void onNewBindViewHolder(ViewHolder holder, int position) {
      final BeanLegal data = get(position);
      holder.setData(data);
      // The base is joined directly to the entry's relative path, for example base +
      // "jk/html/legal/sygd.html" for the first entry. No separator is inserted here, so any
      // separator has to come from getOSSPath().
      holder.layout.setOnClickListener(v -> WebActivity.start(BaseAction.getOSSPath() + data.getUrl()));
    }
  }
}
