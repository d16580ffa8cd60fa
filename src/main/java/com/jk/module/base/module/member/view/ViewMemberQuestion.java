/*
 * Builds a vertical FAQ section. The constructor adds a divider band and a centered title, and
 * setData appends one numbered question-and-answer row per entry. The entry list depends on the
 * learning type stored in BaseLearnPreferences and on the isVip flag. Rows whose answer contains
 * one of two link phrases open the package comparison page or the feedback list when tapped.
 * setData only appends, so a second call adds another full set of rows below the first.
 */
package com.jk.module.base.module.member.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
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
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.storage.BaseLearnPreferences;
import com.jk.module.library.ui.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewMemberQuestion extends LinearLayout {

    public ViewMemberQuestion(Context context) {
        this(context, null);
    }

    public ViewMemberQuestion(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewMemberQuestion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // This is 16 converted through Common.getPixels. It sets the divider height and the bottom
        // padding, and the title uses it for padding: twice as much above, once below.
        int m16 = Common.getPixels(16);
        setBackgroundColor(getResources().getColor(R.color.yq_bg, null));
        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, 0, 0, m16);

        {
            // A full-width band, m16 tall, that stays the first child above the title.
            View view = new View(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    m16
            ));
            view.setBackgroundColor(getResources().getColor(R.color.yq_line_top, null));
            addView(view);
        }

        {
            TextView textViewTitle = new TextView(getContext());
            textViewTitle.setPadding(0, m16 * 2, 0, m16);
            textViewTitle.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            ));
            textViewTitle.setGravity(Gravity.CENTER);
            textViewTitle.setText("常见问题");
            textViewTitle.setTextColor(getResources().getColor(R.color.yq_text_333, null));
            textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            textViewTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            addView(textViewTitle);
        }

    }

    public void setData(boolean isVip) {
        List<BeanQAndA> beanQAndAList = new ArrayList<>();
        // When the learn type is 12, an extra question comes first, so the list has seven entries
        // instead of six.
        if (BaseLearnPreferences.getLearnKMType() == 12) {
            beanQAndAList.add(new BeanQAndA(
                    "扣满12分VIP课程适合哪些学员购买？",
                    "在一个记分周期内扣满12分，要求重考理论的学员，都适合使用。助你快速通过考试，拿回驾照。"
            ));
        }
        beanQAndAList.add(new BeanQAndA(
                "什么是VIP会员，跟普通用户有什么区别？",
                "开通VIP后，您可以使用精简题库、答题技巧、考前冲刺、理论保过等多项会员专属服务，而普通用户则无权使用。有效帮您提升考试合格率，加快拿证速度。<br/>（一）精简题库：精选500真题，节省练题时间；<br/>（二）答题技巧：精编速记口诀，学车轻松有趣；<br/>（三）难题攻克：把握大纲考点，定制强化模拟；<br/>（四）考前密卷：常考必考总结，押题重点复习；<br/>（五）精选易错：总结历史易错，技巧记忆避坑；<br/>（六）精选课程：每日精选易错，还有视频教学；<br/>（七）去除广告：页面干净清爽，刷题记得更牢；<br/>（八）理论保过：考不过赔现金，增强考试信心。"
        ));

        // isVip chooses the comparison question here and the validity answer below, and the click
        // handler uses it to choose the comparison page.
        if (isVip) {
            beanQAndAList.add(new BeanQAndA(
                    "68和38的会员有什么不同？",
                    "不同的会员套餐，特权有效期、以及享受的特权服务数量不同，<font color='" + getResources().getColor(R.color.colorBlue, null) + "' > 点击查看套餐权益对比</font>"
            ));
        } else {
            beanQAndAList.add(new BeanQAndA(
                    "实惠版、超值版和永久版套餐有什么不同？",
                    "不同的会员套餐，特权有效期、以及享受的特权服务数量不同，<font color='" + getResources().getColor(R.color.colorBlue, null) + "' > 点击查看套餐权益对比</font>"
            ));
        }
        beanQAndAList.add(new BeanQAndA(
                "购买会员后，会员服务什么时候生效？",
                "支付成功后，会员服务即刻生效。"
        ));
        if (isVip) {
            beanQAndAList.add(new BeanQAndA(
                    "会员服务有效期是多久？",
                    "会员服务有效期根据开通会员时所购买的会员套餐决定，目前是68元永久使用，38元1个月有效期。"
            ));
        } else {
            beanQAndAList.add(new BeanQAndA(
                    "会员服务有效期是多久？",
                    "会员服务有效期根据开通会员时所购买的会员套餐决定，目前有1个月、12个月和永久有效期三种。"
            ));
        }
        beanQAndAList.add(new BeanQAndA(
                "考试不通过，如何申请退款",
                "登录12123交管app，查询成绩，截图反馈给客服，审核通过后，金额全额退回。"
        ));
        beanQAndAList.add(new BeanQAndA(
                "其它问题及注意事项",
                "可以在【我的】页面找到【<font color='" + getResources().getColor(R.color.colorBlue, null) + "' >帮助反馈</font>】留言，我们会及时为您解答。"
        ));

        // Numbering starts at 1, so titles run from 1 to 6, or to 7 when the extra question is
        // included.
        int index = 1;
        for (BeanQAndA bean : beanQAndAList) {
            // The inflater gets this view as parent but attachToRoot is false, so the row is added
            // explicitly below after its layout params are replaced.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.member_view_question_list, this, false);
            view.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            ));

            AppCompatTextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText(index + "、" + bean.getTitle());
            AppCompatTextView tv_content = view.findViewById(R.id.tv_content);
            tv_content.setText(Html.fromHtml(bean.getContent()));
            // The match runs on the raw content string, so tapping anywhere in the answer triggers
            // the link. Answers without either phrase get a listener that does nothing.
            tv_content.setOnClickListener(v -> {
                if (bean.getContent().contains("点击查看套餐权益对比")) {
                    // Members get index2.html and everyone else gets index.html, under the same
                    // directory the money view uses.
                    WebActivity.start(BaseAction.getOSSPath() + "jk/html/vip/diff/" + (isVip ? "index2.html" : "index.html"));
                } else if (bean.getContent().contains("帮助反馈")) {
                    CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_LIST, "帮助反馈");
                }
            });

            addView(view);

            index++;
        }
    }

    /**
     * Holds one question title and its answer, which may contain HTML markup that setData renders
     * through Html.fromHtml.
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
