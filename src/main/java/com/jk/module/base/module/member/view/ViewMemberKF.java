/*
 * Builds a customer-service card with an avatar, a title, a description and a start button. Every
 * constructor leads to the four-argument one, which inflates member_view_kf and reads the optional
 * comm_title and comm_content XML attributes. The button hands its context to
 * WXUtils.jumpToWeiXinKF. Callers can change the avatar from a URL or a resource, and the text,
 * after inflation.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.common.WXUtils;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.CircleImageView;

/**
 * 客服布局
 */
public class ViewMemberKF extends RelativeLayout {
    private final CircleImageView img_kf_head;
    private final AppCompatButton btn_start_kf;
    private final AppCompatTextView tv_title;
    private final AppCompatTextView tv_desc;

    public ViewMemberKF(Context context) {
        this(context, null);
    }

    public ViewMemberKF(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMemberKF(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * This four-argument RelativeLayout constructor exists only from API 21, so the shorter ones
     * chain here with zero defaults.
     */
    public ViewMemberKF(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.member_view_kf, this);
        img_kf_head = findViewById(R.id.img_kf_head);
        btn_start_kf = findViewById(R.id.btn_start_kf);
        tv_title = findViewById(R.id.tv_title);
        tv_desc = findViewById(R.id.tv_desc);

        //自定义属性
        if (attrs != null) {
            // Runs only when the view is inflated from XML. The TypedArray is recycled right after
            // both strings are read, and absent attributes come back as null.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Common);
            setTitle(typedArray.getString(R.styleable.Common_comm_title));
            setDesc(typedArray.getString(R.styleable.Common_comm_content));
            typedArray.recycle();
        }

        btn_start_kf.setOnClickListener(v -> WXUtils.jumpToWeiXinKF(context, false));
    }

    /**
     * Exposes the button so a caller can replace its default click action.
     */
    public AppCompatButton getKFBtn() {
        return btn_start_kf;
    }

    /**
     * GlideUtil loads the image, and ic_avatar_kf1 is passed as its fallback drawable.
     */
    public void setHeadUrl(String url){
        GlideUtil.show(img_kf_head, url, R.mipmap.ic_avatar_kf1);
    }

    public void setHeadRes(int res){
        img_kf_head.setImageResource(res);
    }

    public void setTitle(String title) {
        tv_title.setText(Common.doNullStr(title));
    }

    public void setDesc(String desc) {
        tv_desc.setText(Common.doNullStr(desc));
    }
}
