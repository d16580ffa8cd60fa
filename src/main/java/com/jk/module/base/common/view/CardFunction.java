/*
 * A grid of function entries, four per row. It asks its subclass for the entries during
 * construction and hands clicks back by position. Each entry is a 32dp icon over a title and a red
 * tag line. The tag views sit in a list parallel to the data list, so updateTag can change one
 * badge later. The list returned by getFunData is kept and its items are changed in place, so the
 * subclass's BeanCardFunction objects see tag updates.
 */
package com.jk.module.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.library.common.utils.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能宫格（每行4个）：子类给出功能列表，点击按位置交给子类处理
 */
public abstract class CardFunction extends LinearLayout {

    private static final int COLUMNS = 4;
    private List<BeanCardFunction> mDatas;
    private final List<AppCompatTextView> tagViews = new ArrayList<>();

    public CardFunction(Context context) {
        this(context, null);
    }

    public CardFunction(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardFunction(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CardFunction(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(VERTICAL);
        // getFunData runs inside the superclass constructor, before the subclass's field
        // initializers, so it must not depend on subclass fields. It must also return a non-null
        // list.
        mDatas = getFunData();
        LinearLayout row = null;
        for (int i = 0; i < mDatas.size(); i++) {
            // A new row starts at indices 0, 4, 8 and so on. Index 0 always creates the first row,
            // so row is never null inside the loop.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(createItem(context, mDatas.get(i), i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // 最后一行不足4个时补空位，保持每格等宽
        if (row != null) {
            // Trace: with 6 entries, 6 % 4 = 2, so blank cells fill positions 2 and 3 of the last
            // row. With a multiple of 4 the start is 0, and nothing is added.
            for (int i = mDatas.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new View(context), new LayoutParams(0, 1, 1));
            }
        }
    }

    private View createItem(Context context, BeanCardFunction item, int position) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Common.getPixels(8);
        layout.setPadding(0, padding, 0, padding);
        AppCompatImageView icon = new AppCompatImageView(context);
        icon.setImageResource(item.getIcon());
        int size = Common.getPixels(32);
        layout.addView(icon, new LayoutParams(size, size));
        AppCompatTextView title = new AppCompatTextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setTextColor(getResources().getColor(R.color.yq_text_333, null));
        title.setText(item.getTitle());
        layout.addView(title);
        AppCompatTextView tag = new AppCompatTextView(context);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tag.setTextColor(getResources().getColor(R.color.material_red, null));
        layout.addView(tag);
        // Tags are appended in creation order, so an index into tagViews matches the data position
        // used by showTag.
        tagViews.add(tag);
        showTag(position);
        // The item is read from mDatas at click time, so it carries any tag set since the grid was
        // built.
        layout.setOnClickListener(v -> funOnClick(mDatas.get(position), position));
        return layout;
    }

    private void showTag(int position) {
        String tag = mDatas.get(position).getTag();
        AppCompatTextView tagView = tagViews.get(position);
        tagView.setText(tag);
        // A null or empty tag hides the badge, so it leaves no blank line.
        tagView.setVisibility(tag == null || tag.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * 更新第 index 个功能的角标，空串隐藏角标
     */
    public void updateTag(int index, String tag) {
        // An index outside the list is ignored without error.
        if (index < 0 || index >= mDatas.size()) return;
        mDatas.get(index).setTag(tag);
        showTag(index);
    }

    public abstract List<BeanCardFunction> getFunData();

    public abstract void funOnClick(BeanCardFunction item, int position);

    public static class BeanCardFunction {
        private final String title;
        private String tag;
        private final int icon;

        public BeanCardFunction(String title, int icon) {
            // An entry made without a tag starts with an empty one, which showTag hides.
            this(title, "", icon);
        }

        public BeanCardFunction(String title, String tag, int icon) {
            this.title = title;
            this.tag = tag;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getIcon() {
            return icon;
        }
    }
}
