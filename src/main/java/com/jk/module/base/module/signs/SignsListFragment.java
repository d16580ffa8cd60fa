/*
 * Shows the signs of one category in a two-column grid, read from the asset
 * "signs/txt/<asset_name>.txt". asset_name comes from the arguments set in newInstance.
 * onViewCreated sets up the recycler and reads the arguments before calling readData, because the
 * file path, the image folder and isJtbz all depend on asset_name. Each line is split on "|":
 * field 1 is the title, field 2 the image name, and a field 0 starting with "14" selects an
 * uncropped image and a different detail screen. datas is kept so a tap can pass the whole list
 * and the tapped position onward.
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
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.signs.model.BeanSigns;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.JKUtils;
import com.jk.module.library.common.view.BaseFragment;
import com.welrotro.PLRecyclerView;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;
import com.welrotro.recyclerview.PLGridLayoutManager;
import com.welrotro.recyclerview.SectionItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SignsListFragment extends BaseFragment {
    private static final String EXTRA_ASSET_NAME = "extra_asset_name";

    private Adapter mAdapter;
    /**
     * Stays null when the fragment has no arguments bundle; otherwise it is the argument, or "" if
     * the argument is absent.
     */
    private String asset_name;
    /**
     * True only for a non-empty asset_name starting with "signs_jtbz_"; it adds an extra
     * "signs_jtbz/" folder to every image path.
     */
    private boolean isJtbz;// 是否交通标志大全
    private int showType;// 显示样式 0默认 1新版

    /**
     * Kept as a field, rather than a local, so the click handler can hand the full list to
     * SignsDetailFragment.getBundle.
     */
    private ArrayList<BeanSigns> datas;

    public static SignsListFragment newInstance(String asset_name) {
        SignsListFragment fragment = new SignsListFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_ASSET_NAME, asset_name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showType = BaseApp.isJKSKL() && JKUtils.isJumpToV2Activity() ? 1 : 0;
        PLRecyclerView mRecycler = view.findViewById(R.id.recyclerview);
        mAdapter = new Adapter();
        // Unlike the category index, both display modes use the two-column grid; showType only
        // changes the background, the padding and the item layout.
        mRecycler.setLayoutManager(new PLGridLayoutManager(mContext, 2));
        if (showType == 1) {
            mRecycler.setBackgroundResource(R.color.default_line);
            mRecycler.setPadding(0, 0, Common.getPixels(16), 0);
        }
        mRecycler.setAdapterWithLoading(mAdapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            asset_name = bundle.getString(EXTRA_ASSET_NAME, "");
            // The isEmpty check means an empty name never counts as a jtbz category.
            isJtbz = TextUtils.isEmpty(asset_name) ? false : asset_name.startsWith("signs_jtbz_");
        }
        readData();
    }

    private void readData() {
        datas = new ArrayList<>();
        // For example, an asset_name of "x" opens "signs/txt/x.txt".
        try (InputStream inputStream = requireActivity().getAssets().open("signs/txt/" + asset_name + ".txt");
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                datas.add(new BeanSigns(line));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed or partial read leaves datas empty, so the grid shows nothing and a tap can
            // only see the list that is shown.
            datas.clear();
        }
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
        // Items are added after the optional footer, as in the category index.
        mAdapter.addAll(datas);
    }

    private class ViewHolder extends AbstractViewHolder<BeanSigns> {

        private final View layout;
        private final AppCompatImageView icon;
        private final TextView title;

        ViewHolder(ViewGroup parent) {
            super(parent, showType == 1 ? R.layout.signs_list_item2 : R.layout.signs_list_item);
            layout = itemView.findViewById(R.id.layout);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
        }

        public void setData(BeanSigns data) {
            String line = data.getLine();
            String[] strings = line.split("\\|");
            title.setText(strings[1]);
            String path = "file:///android_asset/signs/" + (isJtbz ? "signs_jtbz/" : "") + asset_name + "/" + strings[2] + ".webp";
            // Rows whose first field starts with "14" skip centerCrop, so the whole image is shown
            // under the view's own scale type; all other rows are cropped to fill.
            if (strings[0].startsWith("14")) {
                Glide.with(icon.getContext())
                        .load(path)
                        .dontAnimate()
                        .into(icon);
            } else {
                Glide.with(icon.getContext())
                        .load(path)
                        .centerCrop()
                        .dontAnimate()
                        .into(icon);
            }
        }

    }

    private class Adapter extends AbstractAdapter<BeanSigns, ViewHolder> {

        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, int position) {
            BeanSigns data = get(position);
            holder.setData(data);
            // The same "14" prefix check as in setData: those rows open SIGNS_DETAIL_SS with the
            // title and field 3. Every other row opens SIGNS_DETAIL with an empty title and a
            // bundle built from asset_name, the full datas list and the tapped position.
            holder.layout.setOnClickListener(view -> {
                String line = data.getLine();
                String[] strings = line.split("\\|");
                if (strings[0].startsWith("14")) {
                    CommLayoutActivityBase.start(EnumLayoutType.SIGNS_DETAIL_SS, strings[1], strings[3]);
                } else {
                    CommLayoutActivityBase.start(EnumLayoutType.SIGNS_DETAIL, "", SignsDetailFragment.getBundle(asset_name, datas, position));
                }
            });
        }
    }
}
