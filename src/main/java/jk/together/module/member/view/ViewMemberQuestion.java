/*
 * Builds a static, vertically stacked FAQ panel entirely in code: a colored top strip, a bold
 * centered heading, then one inflated row for each hard-coded question-and-answer pair. Answers
 * are HTML fragments rendered with Html.fromHtml. Each row's answer text gets a click listener
 * that routes by searching the raw answer string for marker phrases: one opens a web page of plan
 * comparisons, the other opens the feedback list screen. All construction happens once, in init,
 * which every constructor calls; nothing is rebuilt afterwards.
 */
package jk.together.module.member.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.BaseAction;

import java.util.ArrayList;
import java.util.List;

import jk.together.R;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;
import jk.together.module.web.WebActivity;

public class ViewMemberQuestion extends LinearLayout {

    public ViewMemberQuestion(Context context) {
        super(context);
        init(null);
    }

    public ViewMemberQuestion(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ViewMemberQuestion(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Runs from each constructor. attrs is passed through but not read here, so XML attributes
     * beyond the standard LinearLayout ones do not affect the content.
     */
    private void init(AttributeSet attrs) {
        //interval
        int interval = Common.getPixels(16);

        //background
        setBackgroundColor(getResources().getColor(R.color.yq_bg));

        //orientation
        setOrientation(VERTICAL);

        //padding
        setPadding(0, 0, 0, interval);

        //line top
        View lineTop = new View(getContext());
        // The strip's height reuses interval, so it matches the bottom padding set above.
        lineTop.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, interval));
        lineTop.setBackgroundColor(getResources().getColor(R.color.yq_line_top));
        addView(lineTop);


        //title
        TextView tv_title = new TextView(getContext());
        // Double top padding separates the heading from the strip; the bottom uses a single
        // interval before the first row.
        tv_title.setPadding(0, interval * 2, 0, interval);
        tv_title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setText("常见问题");
        tv_title.setTextColor(getResources().getColor(R.color.yq_text_333));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        tv_title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        addView(tv_title);


        //content
        List<BeanQAndA> list = new ArrayList<>();
        list.add(new BeanQAndA("什么是VIP会员，跟普通用户有什么区别？", "开通VIP后，您可以使用精简题库、答题技巧、考前冲刺、理论保过等多项会员专属服务，而普通用户则无权使用。有效帮您提升考试合格率，加快拿证速度。<br/>（一）精简题库：精选500真题，节省练题时间；<br/>（二）答题技巧：精编速记口诀，学车轻松有趣；<br/>（三）难题攻克：把握大纲考点，定制强化模拟；<br/>（四）考前密卷：常考必考总结，押题重点复习；<br/>（五）精选易错：总结历史易错，技巧记忆避坑；<br/>（六）去除广告：页面干净清爽，刷题记得更牢；<br/>（七）理论保过：考不过赔现金，增强考试信心。"));
        // The visible phrase inside the font tag is also the marker the click listener searches
        // for, so changing its wording changes routing.
        list.add(new BeanQAndA("实惠版、超值版和永久版套餐有什么不同？", "不同的会员套餐，特权有效期、以及享受的特权服务数量不同，" + "<font color='" + getResources().getColor(R.color.colorBlue) + "' > 点击查看套餐权益对比</font>"));
        list.add(new BeanQAndA("购买会员后，会员服务什么时候生效？", "支付成功后，会员服务即刻生效。"));
        list.add(new BeanQAndA("会员服务有效期是多久？", "会员服务有效期根据开通会员时所购买的会员套餐决定，目前有1个月、12个月和永久有效期三种。"));
        list.add(new BeanQAndA("考试不通过，如何申请退款", "登录12123交管app，查询成绩，截图反馈给客服，审核通过后，金额全额退回。"));
        // The bracketed label here is the second marker phrase; it sends a tap to the feedback
        // list screen.
        list.add(new BeanQAndA("其它问题及注意事项", "可以在【我的】页面找到【<font color='" + getResources().getColor(R.color.colorBlue) + "' >帮助反馈</font>】" + "留言，我们会及时为您解答。"));


        // One-based counter prefixed to each title, so the first question shows as "1、" plus its
        // text and the sixth as "6、".
        int index = 1;
        for (BeanQAndA beanQAndA : list) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Inflated with attachToRoot false so the row can take fresh MATCH_PARENT/WRAP_CONTENT
            // params before addView appends it in list order.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.member_view_question_list, this, false);
            view.setLayoutParams(lp);

            AppCompatTextView tv_title_content = view.findViewById(R.id.tv_title);
            tv_title_content.setText(index + "、" + beanQAndA.getTitle());

            AppCompatTextView tv_content_content = view.findViewById(R.id.tv_content);
            // fromHtml turns the <br/> tags into line breaks and the font tags into colored spans;
            // plain-text answers pass through unchanged.
            tv_content_content.setText(Html.fromHtml(beanQAndA.getContent()));
            tv_content_content.setOnClickListener(v -> {
                // Routing checks the raw HTML string, not the rendered text, so the marker phrases
                // must stay literally in the content. Answers containing neither phrase still get
                // a listener, but it does nothing.
                if (beanQAndA.getContent().contains("点击查看套餐权益对比")) {
                    String url = BaseAction.getOSSPath() + "jk/html/vip/diff/index.html";
                    WebActivity.start(url);
                } else if (beanQAndA.getContent().contains("帮助反馈")) {
                    CommLayoutActivity.start(EnumLayoutType.FEEDBACK_LIST, "帮助反馈");
                }
            });

            addView(view);

            index++;
        }

    }

    /**
     * Holder pairing a question title with its HTML answer; only the constructor and getters are
     * used in this view.
     */
    static class BeanQAndA {
        String title;
        String content;

        public BeanQAndA(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
