/*
 * Vertically scrolling ticker of membership notices. initData replaces all children with 20 rows,
 * each holding a round avatar loaded through GlideUtil and a masked name followed by a fixed
 * suffix, then starts flipping. ViewFlipper shows one row at a time and switches every 2.5
 * seconds, using the push-up animations set in the constructor.
 */
package com.jk.module.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jk.module.library.R;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.CircleImageView;
import com.jk.module.library.http.BaseAction;

import java.util.List;

/**
 * <pre>
 *     desc   : 用户轮播控件
 * </pre>
 */
public class ViewPayUserRoll extends ViewFlipper {

    private final String TAG = "ViewPayUserRoll";

    public ViewPayUserRoll(Context context) {
        this(context, null);
    }

    public ViewPayUserRoll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(2500);//每隔2.5s变换
        setInAnimation(context, R.anim.push_up_in);
        setOutAnimation(context, R.anim.push_up_out);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Clearing first lets initData be called again without stacking a second set of rows.
        removeAllViews();
        int headPx = Common.dip2px(24.0f);

        int rollSize = 20;
        // nameList.get(i) below needs this list to hold at least rollSize entries.
        List<String> nameList = BaseAction.getRandomName(rollSize);

        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params instance is shared by every text view and every row.
        tvParams.gravity = Gravity.CENTER;
        for (int i = 0; i < rollSize; i++) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            CircleImageView imageView = new CircleImageView(getContext());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(headPx, headPx));
            GlideUtil.show(imageView, BaseAction.getRandomHead(), R.mipmap.ic_default_head_empty);
            linearLayout.addView(imageView);

            String name = nameList.get(i);

            // Masking keeps the first and last characters: "ABC" becomes "A*C", "AB" becomes "A*B"
            // and "A" becomes "A*". An empty name is replaced by a generated label.
            if (name.isEmpty()) {
                name = "学员" + Common.getRandom(4);
            } else if (name.length() >= 2) {
                name = name.charAt(0) + "*" + name.substring(name.length() - 1);
            } else {
                name += "*";
            }
            TextView textView = new TextView(getContext());
            textView.setText(name + "已开通会员");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
            textView.setTextColor(getResources().getColor(R.color.text_999, null));
            textView.setLayoutParams(tvParams);
            // A quarter of the 24dp avatar size gives a 6dp gap between avatar and text.
            textView.setPadding(headPx / 4, 0, 0, 0);
            linearLayout.addView(textView);

            addView(linearLayout, tvParams);
        }
        startFlipping();//初始化完成，开始滚动
    }
}
