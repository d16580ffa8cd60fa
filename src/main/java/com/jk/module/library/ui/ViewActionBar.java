/*
 * A title bar that replaces the ActionBar. The title button also acts as back button through its
 * start drawable and finishes the host Activity unless a back listener is set. An optional text
 * button on the right runs its own listener. XML attributes can set the back icon, the title and
 * the title color.
 */
package com.jk.module.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.library.R;
import com.jk.module.library.common.utils.Common;

/**
 * 自定义ActionBar
 * 内部包含自定义xml，主要用于代替ActionBar
 */
public class ViewActionBar extends ConstraintLayout {
    private final AppCompatButton btnTitle;
    private final AppCompatButton btnOptTxt;

    /**
     * When null, tapping the title finishes the Activity, if the context is one.
     */
    public View.OnClickListener onBackListener;

    public void setOnBackListener(View.OnClickListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    /**
     * 设置文本按钮
     */
    public View.OnClickListener onOptTxtListener;

    public void setOnOptTxtListener(View.OnClickListener onOptTxtListener) {
        this.onOptTxtListener = onOptTxtListener;
    }

    public ViewActionBar(Context context) {
        this(context, null);
    }

    public ViewActionBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_actionbar, this);
        btnTitle = findViewById(R.id.btn_title);
        btnOptTxt = findViewById(R.id.btn_opt_txt);
        if (attrs != null) {
            // Each attribute falls back to a default: ic_action_back for the icon, no title, and
            // text_333 for the title color.
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ViewActionbar);
            // 返回按钮图片设置
            int iconBackDefault = R.drawable.ic_action_back;
            int iconBack = arr.getResourceId(R.styleable.ViewActionbar_vab_icon_back, iconBackDefault);
            setBackIconRes(iconBack);
            // 标题设置
            String title = arr.getString(R.styleable.ViewActionbar_vab_title);
            setTitle(title);
            // 标题颜色
            int titleDefaultColor = getResources().getColor(R.color.text_333, null);
            int titleColor = arr.getColor(R.styleable.ViewActionbar_vab_title_color, titleDefaultColor);
            setTitleTextColor(titleColor);
            arr.recycle();
        }

        btnTitle.setOnClickListener(v -> {
            if (onBackListener != null) {
                onBackListener.onClick(v);
            } else {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        // 文字按钮设置
        btnOptTxt.setOnClickListener(v -> {
            if (onOptTxtListener != null) {
                onOptTxtListener.onClick(v);
            }
        });
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Common.doNullStr is applied before the text is set, so the null title read from
        // attributes can be passed in.
        btnTitle.setText(Common.doNullStr(title));
    }

    public String getTitle() {
        return btnTitle.getText().toString();
    }

    /**
     * 设置标题颜色
     */
    public void setTitleTextColor(@ColorInt int color) {
        btnTitle.setTextColor(color);
    }

    /**
     * 设置文字按钮
     */
    public void setBtnOptText(String optText) {
        // Empty or null text hides the button. Other text shows it, and the title gets width 0
        // with its end tied to the button's start so that it stops short of the button. Clearing
        // the text later only hides the button: the title keeps this width and end constraint.
        if (TextUtils.isEmpty(optText)) {
            btnOptTxt.setText("");
            btnOptTxt.setVisibility(GONE);
        } else {
            btnOptTxt.setText(optText);
            btnOptTxt.setVisibility(VISIBLE);
            btnTitle.getLayoutParams().width = 0;
            ConstraintLayout.LayoutParams layoutParams = (LayoutParams) btnTitle.getLayoutParams();
            layoutParams.endToStart = R.id.btn_opt_txt;
        }
    }

    public AppCompatButton getBtnOptText() {
        return btnOptTxt;
    }

    /**
     * 返回按钮图片设置
     */
    public void setBackIconRes(@DrawableRes int icon) {
        // Places the icon at the title's start side, so it sits on the right in right-to-left
        // layouts.
        btnTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
    }

}
