/*
 * Shows an index of sign categories read from the bundled asset "signs/txt/signs.txt", one row per
 * line, and opens a category screen when a row is tapped. onCreateView inflates the recycler.
 * onViewCreated then chooses a linear or two-column grid layout, attaches the adapter and only
 * then calls readData, which fills that adapter. Each line is wrapped in a BeanSigns and split on
 * "|" twice: once when bound, for the title, count, covers and tag, and once when tapped, to
 * choose the screen. showType is fixed in onViewCreated and read by the view holder to pick its
 * item layout.
 */
package com.jk.module.base.module.signs;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.welrotro.recyclerview.ConfigureAdapter;
import com.welrotro.recyclerview.PLGridLayoutManager;
import com.welrotro.recyclerview.PLLinearLayoutManager;
import com.welrotro.recyclerview.SectionItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SignsFragment extends BaseFragment {

    private PLRecyclerView mRecycler;
    private Adapter mAdapter;
    /**
     * Must be set before the adapter creates any holder, because ViewHolder reads it to choose
     * between two item layouts.
     */
    private int showType;// 显示方式 0线性排列 1分格排列

    public static SignsFragment newInstance() {
        SignsFragment fragment = new SignsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        mRecycler = view.findViewById(R.id.recyclerview);
        // The whole list is loaded at once from assets, so the end-of-list indicator is hidden.
        mRecycler.configureView(new ConfigureAdapter() {
            @Override
            public void configureNoMoreView(View view) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Grid mode (1) only when both app checks are true; any other combination gives the linear
        // list (0).
        showType = BaseApp.isJKSKL() && JKUtils.isJumpToV2Activity() ? 1 : 0;
        mAdapter = new Adapter();
        if (showType == 1) {
            mRecycler.setLayoutManager(new PLGridLayoutManager(getActivity(), 2));
            mRecycler.setBackgroundResource(R.color.default_line);
            mRecycler.setPadding(0, 0, Common.getPixels(16), 0);
        } else {
            mRecycler.setLayoutManager(new PLLinearLayoutManager(getActivity()));
            // In linear mode on a pad-sized screen, equal left and right padding narrows the rows;
            // in grid mode only right padding is added.
            if (Common.isPadBySize()) {
                int pading = Common.getPixels(96);
                mRecycler.setPadding(pading, 0, pading, 0);
            }
        }
        // The adapter must exist and be attached here because readData adds the footer and items
        // to mAdapter directly.
        mRecycler.setAdapterWithLoading(mAdapter);
        readData();
    }

    private void readData() {
        ArrayList<BeanSigns> list = new ArrayList<>();
        // Try-with-resources closes the buffered reader, the stream reader and the asset stream
        // even when reading throws.
        try (InputStream inputStream = requireActivity().getAssets().open("signs/txt/signs.txt");
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                list.add(new BeanSigns(line));
            }
        } catch (Exception e) {
            e.printStackTrace();
            list.clear();
        }
        // In grid mode a fixed-height blank footer is added before the items, leaving empty space
        // under the last row.
        if (showType == 1) {
            // 列表底部留白
            mAdapter.addFooter(new SectionItem() {

                @Override
                public View createView(ViewGroup parent) {
                    Space space = new Space(mContext);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Common.getPixels(64));
                    space.setLayoutParams(params);
                    return space;
                }

                @Override
                public void onBind() {

                }
            });
        }
        mAdapter.addAll(list);
    }

    /**
     * Binds one category line into either item layout; both layouts must contain every id looked
     * up here.
     */
    private class ViewHolder extends AbstractViewHolder<BeanSigns> {

        private final View layout;
        private final CircleImageView img1, img2, img3, img4;
        private final TextView title, desc;
        private final View tv_new_tag;

        ViewHolder(ViewGroup parent) {
            super(parent, showType == 1 ? R.layout.signs_list2 : R.layout.signs_list);
            layout = itemView.findViewById(R.id.layout);
            img1 = itemView.findViewById(R.id.img_cover_1);
            img2 = itemView.findViewById(R.id.img_cover_2);
            img3 = itemView.findViewById(R.id.img_cover_3);
            img4 = itemView.findViewById(R.id.img_cover_4);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.textDesc);
            tv_new_tag = itemView.findViewById(R.id.tv_new_tag);
        }

        public void setData(BeanSigns data) {
            String line = data.getLine();
            String[] strings = line.split("\\|");
            title.setText(strings[2]);
            desc.setText(strings[3] + "张");
            String[] covers = strings[4].split(",");
            // dontAnimate turns off Glide's transition, so a recycled row swaps its covers without
            // a fade.
            Glide.with(img1.getContext())
                    .load("file:///android_asset/signs/cover/" + covers[0] + ".webp")
                    .centerCrop()
                    .dontAnimate()
                    .into(img1);
            Glide.with(img2.getContext())
                    .load("file:///android_asset/signs/cover/" + covers[1] + ".webp")
                    .centerCrop()
                    .dontAnimate()
                    .into(img2);
            Glide.with(img3.getContext())
                    .load("file:///android_asset/signs/cover/" + covers[2] + ".webp")
                    .centerCrop()
                    .dontAnimate()
                    .into(img3);
            Glide.with(img4.getContext())
                    .load("file:///android_asset/signs/cover/" + covers[3] + ".webp")
                    .centerCrop()
                    .dontAnimate()
                    .into(img4);
            // Set on every bind, so a recycled row that showed the tag hides it again when field 1
            // differs.
            tv_new_tag.setVisibility(TextUtils.equals(strings[1], "signs_2022") ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Every row uses the same view type; the holder's layout depends only on showType.
     */
    private class Adapter extends AbstractAdapter<BeanSigns, ViewHolder> {

        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, int position) {
            BeanSigns data = get(position);
            holder.setData(data);
            // The listener is replaced on each bind and captures this item's data, so a recycled
            // row opens the screen for the item it shows now.
            holder.layout.setOnClickListener(view -> {
                String line = data.getLine();
                String[] strings = line.split("\\|");
                // A first field of exactly "11" opens the SIGNS_BZ screen with a fixed title; any
                // other row opens SIGNS_LIST with its title (field 2) and field 1.
                if (TextUtils.equals(strings[0], "11")) {
                    CommLayoutActivityBase.start(EnumLayoutType.SIGNS_BZ, "交通标志大全");
                } else {
                    CommLayoutActivityBase.start(EnumLayoutType.SIGNS_LIST, strings[2], strings[1]);
                }
            });
        }
    }
}
