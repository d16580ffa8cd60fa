/*
 * Vertical section of user reviews built entirely in code: a coloured top strip, a centred bold
 * heading, then one inflated row per review in a fixed list. All the content is added in the
 * constructor and no method changes it afterwards. Each row shows the current date, formatted when
 * the view is constructed, rather than a stored date.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.R;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.CircleImageView;

import java.util.ArrayList;

public class ViewMemberComment extends LinearLayout {

    public ViewMemberComment(Context context) {
        this(context, null);
    }

    public ViewMemberComment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMemberComment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One spacing unit from Common.getPixels(16), reused for the bottom padding, the strip
        // height, the heading padding and the gap between rows.
        int _16 = Common.getPixels(16);
        setBackgroundColor(getResources().getColor(R.color.yq_bg, null));
        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, 0, 0, _16);

        // Full-width separator strip one spacing unit tall at the top of the section.
        View view_top = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _16);
        view_top.setLayoutParams(layoutParams);
        view_top.setBackgroundColor(getResources().getColor(R.color.yq_line_top, null));
        addView(view_top);

        TextView textView = new TextView(getContext());
        // The heading gets two units of space above and one below, so it sits lower under the
        // strip.
        textView.setPadding(0, 2 * _16, 0, _16);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText("使用评价");
        textView.setTextColor(getResources().getColor(R.color.yq_text_333, null));
        // COMPLEX_UNIT_DIP sizes the heading in density-independent pixels, so the user's
        // font-scale setting does not enlarge it the way an sp size would.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        addView(textView);

        // Rows are added in the order of this list, so its order is the display order.
        ArrayList<BeanComment> arrayList = new ArrayList<>();
        arrayList.add(new BeanComment(R.mipmap.ic_head_stu_1, "惠惠🌸", "App干净整洁，用起来得心应手，其它啥啥app的，全都是广告，还是这个好，真心推荐"));
        arrayList.add(new BeanComment(R.mipmap.ic_head_stu_2, "阳光雨露", "交警手势题，记分题总是搞混淆，有了技巧分析后，都记住了，已过科一，前来打call"));
        arrayList.add(new BeanComment(R.mipmap.ic_head_stu_3, "指尖的阳光", "开通vip之后，给我精选了好多易错题呢，考前刷了一遍易错题，考试都不慌张了，科目一顺利通过~"));
        arrayList.add(new BeanComment(R.mipmap.ic_head_stu_4, "落叶不随风", "一杯奶茶几分钟喝完了，买了vip能用一年！哈哈，本身自己理论基础就不好，没想到这个500道精选题库，刷了两天，就顺利通过考试了。"));
        arrayList.add(new BeanComment(R.mipmap.ic_head_stu_5, "十指相扣", "科目一考了2次才过，请了两天假，亏大发了。这次科四特地提前开了VIP会员，要是挂了还能赔付，祝愿我科四能一把过！"));
        arrayList.add(new BeanComment(R.mipmap.ic_head_stu_6, "陈同学", "我爸54岁，通过了，我说每道题都有技巧讲解我爸才同意考驾照的，他说听题很有用。"));
        arrayList.add(new BeanComment(R.mipmap.ic_head_stu_7, "华哥", "买了VIP就像吃了定心凡一样，考前等的时候再做了一遍考前密卷，竟然有好多原题，很实用。"));
        arrayList.add(new BeanComment(R.mipmap.ic_head_stu_8, "晴天雨🍀", "考过科三之后，对科四就没那么重视了，没怎么看，考前那叫一个紧张啊，开通VIP后，赶紧刷了一遍500题，顺利通过！"));
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (BeanComment comment : arrayList) {
            // Passing this as parent with attachToRoot false lets the row's XML root attributes
            // resolve without adding it yet; addView at the end of the loop attaches it.
            View viewC = layoutInflater.inflate(R.layout.member_view_comment_list, this, false);
            // Fresh params replace the inflated ones so that every row, the first included, gets a
            // top margin of one spacing unit.
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = _16;
            viewC.setLayoutParams(layoutParams);
            CircleImageView ic_head = viewC.findViewById(R.id.ic_head);
            AppCompatTextView tv_name = viewC.findViewById(R.id.tv_name);
            AppCompatTextView tv_content = viewC.findViewById(R.id.tv_content);
            AppCompatTextView tv_time = viewC.findViewById(R.id.tv_time);
            ic_head.setImageResource(comment.getHead());
            tv_name.setText(comment.getName());
            tv_content.setText(comment.getContent());
            // The date is today's date when the view is created, so all rows show the same day.
            tv_time.setText(UtilTime.now("yyyy-MM-dd"));
            addView(viewC);
        }
    }

    /**
     * Holds one review: an avatar resource id passed to setImageResource, a display name and the
     * review text.
     */
    static class BeanComment {
        int head;
        String name;
        String content;

        public BeanComment(int head, String name, String content) {
            this.head = head;
            this.name = name;
            this.content = content;
        }

        public int getHead() {
            return head;
        }

        public void setHead(int head) {
            this.head = head;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
