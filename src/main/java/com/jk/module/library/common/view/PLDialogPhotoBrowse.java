/*
 * Shows a full-screen black dialog holding a horizontal pager of images that Glide loads from the
 * given addresses, with a white page counter over the bottom centre. The constructor builds the
 * whole view tree in code. The pager fills a FrameLayout, and the counter is added after it so it
 * draws on top. An inline adapter makes one ImageView per page, a page-change callback rewrites
 * the counter, and a tap on any image dismisses the dialog.
 */
package com.jk.module.library.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

/**
 * 多图浏览 dialog
 * - 全屏黑底，左右滑动切换图片，底部显示“当前/总数”，点击图片关闭
 */
public class PLDialogPhotoBrowse extends Dialog {

    public PLDialogPhotoBrowse(Context context, int position, String[] urls) {
        // The system full-screen, no-title theme hides both the title bar and the status bar, so
        // the black root covers the whole display.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        ViewPager2 viewPager = new ViewPager2(context);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView tvIndex = new TextView(context);
        tvIndex.setTextColor(Color.WHITE);
        tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 32dp is converted to pixels for this display; at a density of 3 the counter sits 96 px
        // above the bottom edge.
        indexParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
        root.addView(tvIndex, indexParams);

        viewPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The listener is set when the view is created, so recycled page views keep it and
                // a tap on any page closes the dialog.
                imageView.setOnClickListener(v -> dismiss());
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Glide.with(holder.itemView.getContext()).load(urls[position]).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                // A null array counts as zero pages.
                return urls == null ? 0 : urls.length;
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so selecting index 2 out of 5 addresses shows "3/5".
                tvIndex.setText((position + 1) + "/" + urls.length);
            }
        });
        // The tapped picture is shown first, without a scroll animation.
        viewPager.setCurrentItem(position, false);
        setContentView(root);
    }
}
