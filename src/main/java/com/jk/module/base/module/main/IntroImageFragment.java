/*
 * Shows one explanatory image with a button and an optional tip line, all chosen by the showType
 * string passed through newInstance. onViewCreated reads that argument and uses it twice. In the
 * click listener it decides between opening the practice-ready screen and closing the host
 * activity. It also picks the image, the button text and the tips. The skill type uses a bundled
 * image, while the other four load a relative image path through GlideUtil with a transparent
 * placeholder.
 */
package com.jk.module.base.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.BaseFragment;

/**
 * 介绍图片
 */
public class IntroImageFragment extends BaseFragment {
    private AppCompatImageView image;
    private AppCompatButton btn_start;
    private AppCompatTextView tv_tips;
    /**
     * Read from the arguments in onViewCreated; the click listener reads this field at click time,
     * after that assignment.
     */
    private String showType;
    public static final String TYPE_SKILL = "skill";
    public static final String TYPE_NO_AUTH = "no_auth";
    public static final String TYPE_REFUND_NO_VIP = "refund_no_vip";
    public static final String TYPE_REFUND_MONTH = "refund_month";
    public static final String TYPE_NO_MY_COMMENT = "no_my_comment";

    /**
     * Stores the type under "showType". A type that matches none of the constants keeps the layout
     * defaults and gives a button that does nothing.
     */
    public static IntroImageFragment newInstance(String showType) {
        IntroImageFragment fragment = new IntroImageFragment();
        Bundle b = new Bundle();
        b.putString("showType", showType);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_image_fragment, container, false);
        image = view.findViewById(R.id.image);
        btn_start = view.findViewById(R.id.btn_start);
        tv_tips = view.findViewById(R.id.tv_tips);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showType = getArguments().getString("showType");
        btn_start.setOnClickListener(v -> {
            if (TextUtils.equals(showType, TYPE_SKILL)) {
                // Only the skill type keeps this activity open. The title joins the two learn
                // preference strings with spaces and a fixed suffix.
                CommLayoutActivityBase.start(EnumLayoutType.LEARN_READY,
                        LearnPreferences.getLearnKMTypeToString() + " " + LearnPreferences.getLearnCarTypeToString() + " 顺序练习");
            } else if (TextUtils.equals(showType, TYPE_NO_AUTH) || TextUtils.equals(showType, TYPE_REFUND_NO_VIP) || TextUtils.equals(showType, TYPE_REFUND_MONTH) || TextUtils.equals(showType, TYPE_NO_MY_COMMENT)) {
                // All four informational types share one action: close the host activity.
                requireActivity().finish();
            }
        });
        if (TextUtils.equals(showType, TYPE_SKILL)) {
            image.setImageResource(R.mipmap.intro_image_skill);
            btn_start.setText("开始练习");
            tv_tips.setText("注：有极少部分新题或部分地方题库没有技巧讲解");
            tv_tips.setGravity(Gravity.CENTER);
        } else if (TextUtils.equals(showType, TYPE_NO_AUTH)) {
            btn_start.setText("好的");
            tv_tips.setText("注：支持升级会员哟~");
            tv_tips.setGravity(Gravity.CENTER);
            GlideUtil.show(image, "jk/static/img/no_auth_1.jpg", R.drawable.trans);
        } else if (TextUtils.equals(showType, TYPE_REFUND_NO_VIP)) {
            btn_start.setText("好的");
            GlideUtil.show(image, "jk/static/img/no_vip_refund.webp", R.drawable.trans);
        } else if (TextUtils.equals(showType, TYPE_REFUND_MONTH)) {
            btn_start.setText("好的");
            GlideUtil.show(image, "jk/static/img/refund_no_1.webp", R.drawable.trans);
        } else if (TextUtils.equals(showType, TYPE_NO_MY_COMMENT)) {
            btn_start.setText("知道啦");
            GlideUtil.show(image, "jk/static/img/help_no_my_comment.webp", R.drawable.trans);
        }
    }
}
