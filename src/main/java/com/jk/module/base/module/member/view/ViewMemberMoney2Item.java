/*
 * Shows one VIP plan's price, plus a description whose lines each start with the same embedded PNG
 * icon. set() turns the content's <br/>-separated HTML into a Spanned string, and URLImageParser
 * supplies the images through HtmlCompat.fromHtml.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.jk.module.base.R;
import com.jk.module.base.common.URLImageParser;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.model.BeanCommodity;

/**
 * 用户中心VIP认购布局 - 金额显示部分
 */
public class ViewMemberMoney2Item extends ConstraintLayout {
    private final AppCompatTextView tv_money;
    private final AppCompatTextView tv_desc;

    public ViewMemberMoney2Item(Context context) {
        this(context, null);
    }

    public ViewMemberMoney2Item(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMemberMoney2Item(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.member_view_money2_item, this);
        tv_money = findViewById(R.id.tv_money);
        tv_desc = findViewById(R.id.tv_desc);
    }

    public void set(BeanCommodity beanCommodity) {
        // The price text comes straight from Common.double2Money.
        tv_money.setText(Common.double2Money(beanCommodity.getMoney_()));

        // The icon is put once before the first line and again after every <br/>, so "A<br/>B"
        // becomes icon A, line break, icon B. getContent_() must not be null, or replace throws.
        String html =
                "<img src=data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAC8AAAAgCAYAAACCcSF5AAAAy0lEQVR4Ae2UwQnCQBBFLcFSLMGzO4HtQEuwA+0kwqx3O9AOtAK3BO1ANyMBw+BBDSwf/oM56On9yc6fQEAIISS3cQopnZMcyzyyNhFMPJxN3CasMcT3i1lWub2J7zDEVeYDcZUtysZXvbRN+Q0iLpte+prCvfsCGOIptAPx8uYrvNcmFpHlL1Voo3Lp/qvSEN8cmatClZOJ18I2548Nowptmz4ATBXaVu3ofACIKnQBbNtIVegCfKhCnAC1qvCf7n8FCIcxxQkhhJAnyooR2KOteaIAAAAASUVORK5CYII=>" +
                        beanCommodity.getContent_().replace("<br/>", "<br/><img src=data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAC8AAAAgCAYAAACCcSF5AAAAy0lEQVR4Ae2UwQnCQBBFLcFSLMGzO4HtQEuwA+0kwqx3O9AOtAK3BO1ANyMBw+BBDSwf/oM56On9yc6fQEAIISS3cQopnZMcyzyyNhFMPJxN3CasMcT3i1lWub2J7zDEVeYDcZUtysZXvbRN+Q0iLpte+prCvfsCGOIptAPx8uYrvNcmFpHlL1Voo3Lp/qvSEN8cmatClZOJ18I2548Nowptmz4ATBXaVu3ofACIKnQBbNtIVegCfKhCnAC1qvCf7n8FCIcxxQkhhJAnyooR2KOteaIAAAAASUVORK5CYII=>");
        // Legacy mode keeps the line breaks and inline images as written; URLImageParser turns
        // each img src into a drawable.
        tv_desc.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, new URLImageParser(getContext(), 1), null));
    }
}
