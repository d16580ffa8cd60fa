/*
 * Renders one package card: a title, the current price, the original price struck through, and an
 * HTML description with an inline image before each line. The parent view creates it from its
 * layout and fills it by calling set with a commodity. set reads the name, price, original price
 * and content of that commodity.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.jk.module.base.R;
import com.jk.module.base.common.URLImageParser;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.model.BeanCommodity;

public class ViewMemberMoney3Item extends ConstraintLayout {
    private final TextView tv_title;
    private final TextView tv_money;
    private final TextView tv_money_origin;
    private final TextView tv_desc;

    public ViewMemberMoney3Item(Context context) {
        this(context, null);
    }

    public ViewMemberMoney3Item(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMemberMoney3Item(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.member_view_money3_item, this);
        tv_title = findViewById(R.id.tv_title);
        tv_money = findViewById(R.id.tv_money);
        tv_money_origin = findViewById(R.id.tv_money_origin);
        tv_desc = findViewById(R.id.tv_desc);
    }

    public void set(BeanCommodity beanCommodity) {
        tv_title.setText(beanCommodity.getName_());
        tv_money.setText(Common.double2Money(beanCommodity.getMoney_()));
        // The <s> tag makes the original price render struck through, with a yuan sign in front of
        // it.
        tv_money_origin.setText(Html.fromHtml("<s>￥" + Common.double2Money(beanCommodity.getOriginal_money_()) + "</s>"));

        // Bullet icon placed before each line of the description
        String imgStr = "<img src=data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAC8AAAAgCAYAAACCcSF5AAAAy0lEQVR4Ae2UwQnCQBBFLcFSLMGzO4HtQEuwA+0kwqx3O9AOtAK3BO1ANyMBw+BBDSwf/oM56On9yc6fQEAIISS3cQopnZMcyzyyNhFMPJxN3CasMcT3i1lWub2J7zDEVeYDcZUtysZXvbRN+Q0iLpte+prCvfsCGOIptAPx8uYrvNcmFpHlL1Voo3Lp/qvSEN8cmatClZOJ18I2548Nowptmz4ATBXaVu3ofACIKnQBbNtIVegCfKhCnAC1qvCf7n8FCIcxxQkhhJAnyooR2KOteaIAAAAASUVORK5CYII=>";
        // The image tag goes before the content and after every <br/>, so content with two <br/>
        // tags gets three images.
        String desc = imgStr + beanCommodity.getContent_().replace("<br/>", "<br/>" + imgStr);
        // Legacy mode keeps each <br/> as a line break. URLImageParser supplies the drawable for
        // the img tags, and no tag handler is passed.
        tv_desc.setText(HtmlCompat.fromHtml(desc, HtmlCompat.FROM_HTML_MODE_LEGACY, new URLImageParser(getContext(), 1), null));
    }
}
