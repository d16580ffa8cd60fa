/*
 * A horizontal button with a 24dp icon and a 14sp label, built in code rather than inflated.
 * setBtnType picks the icon, the label and the click action. Types 1 and 2 open the shared layout
 * activity on the error or collection list and pass the label as the page title. Any other type
 * shows the notes entry, and this class sets no click listener for it. The constructor applies
 * type 0, so a view created from XML starts as the notes button.
 */
package com.jk.module.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.common.utils.Common;

/**
 * “我的”页面左侧带图标的按钮：0 我的笔记（点击由页面处理），1 我的错题，2 我的收藏
 */
public class BtnLeftIcon extends LinearLayout {

    private AppCompatImageView icon;
    private AppCompatTextView title;

    public BtnLeftIcon(Context context) {
        this(context, null);
    }

    public BtnLeftIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BtnLeftIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = Common.getPixels(12);
        setPadding(padding, padding, padding, padding);
        icon = new AppCompatImageView(context);
        int size = Common.getPixels(24);
        addView(icon, new LayoutParams(size, size));
        title = new AppCompatTextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(getResources().getColor(R.color.yq_text_333, null));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(Common.getPixels(6));
        addView(title, lp);
        // Runs after both child views exist, because setBtnType writes into icon and title.
        setBtnType(0);
    }

    /**
     * A later call replaces the icon and the label. Switching to the default type keeps any click
     * listener set by an earlier type 1 or 2, because that branch sets none.
     */
    public void setBtnType(int type) {
        if (type == 1) {
            icon.setImageResource(R.mipmap.ic_home_fun_err);
            title.setText("我的错题");
            setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_ERROR, getTitle()));
        } else if (type == 2) {
            icon.setImageResource(R.mipmap.ic_home_fun_classify2);
            title.setText("我的收藏");
            setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_COLLECT, getTitle()));
        } else {
            icon.setImageResource(R.mipmap.ic_home_fun_key);
            title.setText("我的笔记");
        }
    }

    /**
     * Reads the label now shown, which the click handlers pass on as the page title.
     */
    public String getTitle() {
        return title.getText().toString();
    }
}
