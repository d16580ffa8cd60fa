/*
 * One price card for a membership product: set() fills the title, the current price, a
 * struck-through original price and an HTML description from a BeanCommodity.
 */
package jk.together.module.member.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.model.BeanCommodity;

import jk.together.R;

public class ViewMemberMoneyItem extends RelativeLayout {
    public ViewMemberMoneyItem(Context context) {
        super(context);
        init(null);
    }

    public ViewMemberMoneyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewMemberMoneyItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private TextView tv_title, tv_money, tv_money_origin, tv_desc;

    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.member_view_money_item, this);

        tv_title = findViewById(R.id.tv_title);
        tv_money = findViewById(R.id.tv_money);
        tv_money_origin = findViewById(R.id.tv_money_origin);
        tv_desc = findViewById(R.id.tv_desc);
    }

    public void set(BeanCommodity bean) {
        tv_title.setText(bean.getName_());
        tv_money.setText(Common.double2Money(bean.getMoney_()));
        // Wrapping the text in <s> makes Html.fromHtml draw it with a strike-through, after the
        // yuan sign. Both prices are formatted by Common.double2Money.
        tv_money_origin.setText(Html.fromHtml("<s>￥" + Common.double2Money(bean.getOriginal_money_()) + "</s>"));
        // The content is parsed as HTML, so <br/> tags such as those in the default descriptions
        // become line breaks.
        tv_desc.setText(Html.fromHtml(bean.getContent_()));
    }
}
