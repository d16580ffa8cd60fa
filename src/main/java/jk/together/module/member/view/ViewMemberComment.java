/*
 * Vertical list view that builds itself entirely in code. It adds a divider strip, then a bold
 * centred heading, then one inflated card per entry in a fixed list of eight comments. Each card
 * gets an avatar resource, a name, the comment text and a date string from UtilTime.now with a
 * year-month-day pattern. No attributes or outside data are read, so which comments appear and
 * their order are fixed in code.
 */
package jk.together.module.member.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.CircleImageView;

import java.util.ArrayList;

import jk.together.R;

public class ViewMemberComment extends LinearLayout {

    public ViewMemberComment(Context context) {
        super(context);
        init(null);
    }

    public ViewMemberComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewMemberComment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // One spacing value drives the layout: the bottom padding, the divider height and each
        // card's top margin, and, doubled, the heading's top padding.
        int padding = Common.getPixels(16);
        setBackgroundColor(getResources().getColor(R.color.yq_bg));
        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, 0, 0, padding);
        View line = new View(getContext());
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, padding);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(getResources().getColor(R.color.yq_line_top));
        // The divider is added first so it sits above the heading in this vertical layout.
        addView(line);
        TextView textView = new TextView(getContext());
        textView.setPadding(0, padding * 2, 0, padding);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText("使用评价");
        textView.setTextColor(getResources().getColor(R.color.yq_text_333));
        // Size in dip units, so the heading scales with screen density but not with the user's
        // font-size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        addView(textView);

        // Cards appear in this list's order, and each entry pairs an avatar drawable with a name
        // and comment text.
        ArrayList<BeanComment> list = new ArrayList<>();
        list.add(new BeanComment(R.mipmap.ic_head_stu_1, "惠惠🌸", "App干净整洁，用起来得心应手，其它啥啥app的，全都是广告，还是这个好，真心推荐"));
        list.add(new BeanComment(R.mipmap.ic_head_stu_2, "阳光雨露", "交警手势题，记分题总是搞混淆，有了技巧分析后，都记住了，已过科一，前来打call"));
        list.add(new BeanComment(R.mipmap.ic_head_stu_3, "指尖的阳光", "开通vip之后，给我精选了好多易错题呢，考前刷了一遍易错题，考试都不慌张了，科目一顺利通过~"));
        list.add(new BeanComment(R.mipmap.ic_head_stu_4, "落叶不随风", "一杯奶茶几分钟喝完了，买了vip能用一年！哈哈，本身自己理论基础就不好，没想到这个500道精选题库，刷了两天，就顺利通过考试了。"));
        list.add(new BeanComment(R.mipmap.ic_head_stu_5, "十指相扣", "科目一考了2次才过，请了两天假，亏大发了。这次科四特地提前开了VIP会员，要是挂了还能赔付，祝愿我科四能一把过！"));
        list.add(new BeanComment(R.mipmap.ic_head_stu_6, "小树苗", "我爸54岁，通过了，我说每道题都有技巧讲解我爸才同意考驾照的，他说听题很有用。"));
        list.add(new BeanComment(R.mipmap.ic_head_stu_7, "华哥", "买了VIP就像吃了定心凡一样，考前等的时候再做了一遍考前密卷，竟然有好多原题，很实用。"));
        list.add(new BeanComment(R.mipmap.ic_head_stu_8, "晴天雨🍀", "考过科三之后，对科四就没那么重视了，没怎么看，考前那叫一个紧张啊，开通VIP后，赶紧刷了一遍500题，顺利通过！"));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (BeanComment bean : list) {
            // Inflated with this view as parent but not attached, so its layout params can be
            // replaced before addView.
            View view = inflater.inflate(R.layout.member_view_comment_list, this, false);
            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            p.topMargin = padding;
            view.setLayoutParams(p);
            CircleImageView ic_head = view.findViewById(R.id.ic_head);
            ic_head.setImageResource(bean.getHead());
            AppCompatTextView tv_name = view.findViewById(R.id.tv_name);
            tv_name.setText(bean.getName());
            AppCompatTextView tv_content = view.findViewById(R.id.tv_content);
            tv_content.setText(bean.getContent());
            AppCompatTextView tv_time = view.findViewById(R.id.tv_time);
            // Every card shows the date formatted at build time rather than a date stored per
            // comment.
            tv_time.setText(UtilTime.now("yyyy-MM-dd"));
            addView(view);
        }
    }

    /**
     * Plain holder for one comment (avatar resource id, display name and text), used only while
     * init builds the cards.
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
