/*
 * A ConstraintLayout panel that shows a question's answer skill, an optional concise explanation
 * and how many questions share that skill, hiding the skill behind a lock overlay unless a flag or
 * a stored free use allows it. The constructor inflates one of two layouts, depending on whether
 * the instance is a SanliViewLearnSkill, and init binds the views and wires the click handlers.
 * Callers must call setContent before show, and before any click on the audio button or the count
 * row, because those read the stored BeanLearn. show then sets visibility from the flags that
 * setContent recorded. Free-use counts live in LearnPreferences and are shared between show and
 * the audio button handler.
 */
package com.jk.module.base.module.learn.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.jk.module.base.R;
import com.jk.module.base.common.DataSynEvent;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.learn.LearnSkillPlayDialog;
import com.jk.module.base.module.member.OpenVipDialog;
import com.jk.module.base.module.sanli.SanliViewLearnSkill;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.model.BeanLearn;

public class ViewLearnSkill extends ConstraintLayout {
    public static final String TAG = "ViewLearnSkill";
    private BeanLearn _param_beanLearn;
    private boolean _param_isNiuBi;
    private boolean _param_isExperience;
    private boolean _param_isInFreeQuestionIds;
    public AppCompatTextView tv_content_skill, tv_content_conciseExplain, tv_tips1, tv_tips2;
    private View layout_lock, line_top;
    private AppCompatTextView tv_last_free_count, tv_vip_only, tv_title, tv_title_conciseExplain, tv_skill_count_question;
    /**
     * Read once in the constructor; it switches the title text and hides the audio button and
     * tv_vip_only.
     */
    private final boolean isTestRecord;
    private final boolean isSanli;
    /**
     * Drives the count row text and is passed through to LearnSkillPlayDialog.
     */
    private int identicalSkillCount;

    public ViewLearnSkill(Context context) {
        this(context, null);
    }

    public ViewLearnSkill(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewLearnSkill(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.isTestRecord = DefaultPreferences.isTestRecord();
        // isSanli is assigned only after init returns, so init must not read it directly; the
        // audio handler reads it later, at click time, when it is set.
        if (this instanceof SanliViewLearnSkill) {
            init(R.layout.sanli_learn_view_skill);
            isSanli = true;
        } else {
            init(R.layout.learn_view_skill);
            isSanli = false;
        }
    }

    /**
     * findViewById returns null for ids the chosen layout lacks, which is why
     * tv_skill_count_question, tv_content_conciseExplain and line_top are null-checked elsewhere.
     */
    public void init(int layout) {
        inflate(getContext(), layout, this);
        tv_content_skill = findViewById(R.id.tv_content_skill);
        tv_title_conciseExplain = findViewById(R.id.tv_title_conciseExplain);
        tv_content_conciseExplain = findViewById(R.id.tv_content_conciseExplain);
        tv_vip_only = findViewById(R.id.tv_vip_only);
        layout_lock = findViewById(R.id.layout_lock);
        tv_last_free_count = findViewById(R.id.tv_last_free_count);
        tv_tips1 = findViewById(R.id.tv_tips1);
        tv_tips2 = findViewById(R.id.tv_tips2);
        line_top = findViewById(R.id.line_top);
        tv_title = findViewById(R.id.tv_title);
        tv_skill_count_question = findViewById(R.id.tv_skill_count_question);
        AppCompatButton btn_audio = findViewById(R.id.btn_audio);
        layout_lock.setOnClickListener(v -> OpenVipDialog.start(TAG));
        if (tv_skill_count_question != null) {
            tv_skill_count_question.setOnClickListener(view -> {
                // Empty text means identicalSkillCount was zero or setContent has not run, so the
                // click is ignored and the null _param_beanLearn is never reached.
                if (TextUtils.isEmpty(tv_skill_count_question.getText().toString())) return;
                LearnActivity.start(EnumLearnType.TYPE_NORMAL_IDENTICAL_SKILL, _param_beanLearn.getSkill(), false, null, true);
            });
        }
        tv_title.setText(isTestRecord ? "答题方法" : "答题技巧");
        btn_audio.setVisibility(isTestRecord ? GONE : VISIBLE);
        btn_audio.setOnClickListener(v -> {
            // The lock's visibility serves as the purchase state; it is visible only when show
            // found no flag that unlocks the skill.
            if (layout_lock.getVisibility() == VISIBLE) {//未购买
                if (LearnPreferences.getLaveFreeCount() > 0) {//未用完免费次数
                    // Per the existing note, true means a new free use was consumed, so event 114
                    // is sent once per question; replaying an already added question plays without
                    // resending.
                    boolean isAddSuccess = LearnPreferences.addFreeQuestionIds(_param_beanLearn.getId());
                    if (isAddSuccess) {//新消耗免费次数
                        DataSynEvent.send(114, Integer.valueOf(_param_beanLearn.getId()));
                    }
                    LearnSkillPlayDialog.start(_param_isExperience, _param_beanLearn, isSanli, identicalSkillCount);
                } else {
                    OpenVipDialog.start(TAG);
                }
            } else {
                if (_param_beanLearn == null) return;
                LearnSkillPlayDialog.start(_param_isExperience, _param_beanLearn, isSanli, identicalSkillCount);
            }
        });
    }

    /**
     * Only stores data and fills text; no visibility changes until show is called.
     */
    public void setContent(BeanLearn beanLearn, boolean isNiuBi, boolean isExperience, int identicalSkillCount) {
        this._param_beanLearn = beanLearn;
        this._param_isNiuBi = isNiuBi;
        this._param_isExperience = isExperience;
        this.identicalSkillCount = identicalSkillCount;
        // The free-id lookup matters only in show's last branch, which runs only when both flags
        // are false, so the other cases just store false.
        if (!isNiuBi && !isExperience) {
            _param_isInFreeQuestionIds = LearnPreferences.isInFreeQuestionIds(beanLearn.getId());
        } else {
            _param_isInFreeQuestionIds = false;
        }
        if (isSanli) {
            // Sanli layouts render the skill as HTML with tags turned red; the plain layout shows
            // only the keyword text.
            tv_content_skill.setText(HtmlCompat.fromHtml(beanLearn.getSkillReplaceTagToRed(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else
            tv_content_skill.setText(beanLearn.getSkill_keyword());

        if (tv_content_conciseExplain != null) {
            tv_content_conciseExplain.setText(Common.doNullStr(beanLearn.getConciseExplain()));
        }
        if (tv_skill_count_question != null) {
            // A count of zero or less leaves the text empty, which later hides the row in show and
            // makes its click do nothing. For example, 5 yields a gold-colored 5 inside the
            // sentence.
            if (identicalSkillCount > 0) {
                tv_skill_count_question.setText(HtmlCompat.fromHtml("该技巧适用于" + "<font color=" + getResources().getColor(R.color.yq_colorGold, null) + " >" + identicalSkillCount + "</font>道题", HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else {
                tv_skill_count_question.setText("");
            }
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        // The whole view is hidden when the skill is empty, but the branches below still run and
        // set child visibility.
        if (TextUtils.isEmpty(_param_beanLearn.getSkill()))
            setVisibility(GONE);
        else setVisibility(VISIBLE);

        //同技巧题目数量
        if (tv_skill_count_question != null) {
            tv_skill_count_question.setVisibility(TextUtils.isEmpty(tv_skill_count_question.getText().toString()) ? GONE : VISIBLE);
        }
        // Three cases: _param_isNiuBi or _param_isExperience unlock the skill outright; otherwise
        // it is unlocked only if this question's id is already in the free list.
        if (_param_isNiuBi) {
            tv_content_skill.setVisibility(VISIBLE);
            layout_lock.setVisibility(GONE);
            tv_last_free_count.setText("");
            tv_last_free_count.setVisibility(GONE);
            tv_vip_only.setVisibility(isTestRecord ? GONE : VISIBLE);
            setConciseExplainShow();
        } else if (_param_isExperience) {
            tv_content_skill.setVisibility(VISIBLE);
            layout_lock.setVisibility(GONE);
            tv_last_free_count.setText("免费体验中");
            tv_last_free_count.setVisibility(VISIBLE);
            tv_vip_only.setVisibility(GONE);
            setConciseExplainShow();
        } else {//非会员
            if (_param_isInFreeQuestionIds) {
                tv_content_skill.setVisibility(VISIBLE);
                layout_lock.setVisibility(GONE);
                setConciseExplainShow();
            } else {
                tv_content_skill.setVisibility(GONE);
                layout_lock.setVisibility(VISIBLE);
                // The title is hidden alongside the content, assuming both views exist together in
                // the layout.
                if (tv_content_conciseExplain != null) {
                    tv_content_conciseExplain.setVisibility(GONE);
                    tv_title_conciseExplain.setVisibility(GONE);
                }
            }
            tv_vip_only.setVisibility(GONE);
            tv_last_free_count.setVisibility(VISIBLE);
            // The remaining count is read fresh on each show, so a use consumed by the audio
            // button only shows up here after the next show call.
            int count = LearnPreferences.getLaveFreeCount();
            if (count > 0) {
                tv_last_free_count.setText(Html.fromHtml("剩余<font color='#ff0000'>" + count + "</font>次体验"));
            } else {
                tv_last_free_count.setText("免费体验已用完");
            }
        }
    }

    /**
     * The explanation and its title are shown or hidden together, shown only when setContent left
     * non-empty text.
     */
    private void setConciseExplainShow() {
        if (tv_content_conciseExplain != null) {
            if (tv_content_conciseExplain.getText().toString().isEmpty()) {
                tv_content_conciseExplain.setVisibility(GONE);
                tv_title_conciseExplain.setVisibility(GONE);
            } else {
                tv_content_conciseExplain.setVisibility(VISIBLE);
                tv_title_conciseExplain.setVisibility(VISIBLE);
            }
        }
    }

    public void setTextSize(int num) {
        // Each view passes num with its own base size: 16 for the skill, tips1 and explanation, 10
        // for tips2 and 13 for the count row.
        float size1 = LearnPreferences.getThemeTextSize(num, 16f);
        tv_content_skill.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size1);
        tv_tips1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size1);
        tv_tips2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LearnPreferences.getThemeTextSize(num, 10f));
        if (tv_content_conciseExplain != null)
            tv_content_conciseExplain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size1);
        if (tv_skill_count_question != null) {
            tv_skill_count_question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LearnPreferences.getThemeTextSize(num, 13f));
        }
    }

    /**
     * Picks a day or night palette of three text shades, a background and a line color, then
     * applies them; the lock background drawable switches too.
     */
    public void refreshTheme(boolean isNight) {
        int textColor1, textColor2, textColor3, bgColor, lineColor;
        if (isNight) {
            textColor1 = getResources().getColor(R.color.text_ccc, null);
            textColor2 = getResources().getColor(R.color.text_aaa, null);
            textColor3 = getResources().getColor(R.color.text_555, null);
            bgColor = getResources().getColor(R.color.learn_bg_black, null);
            lineColor = getResources().getColor(R.color.learn_view_line_top_black, null);
            layout_lock.setBackgroundResource(R.drawable.btn_r4_stroke_night);
        } else {
            textColor1 = getResources().getColor(R.color.text_333, null);
            textColor2 = getResources().getColor(R.color.text_666, null);
            textColor3 = getResources().getColor(R.color.text_999, null);
            bgColor = getResources().getColor(R.color.learn_bg, null);
            lineColor = getResources().getColor(R.color.learn_view_line_top, null);
            layout_lock.setBackgroundResource(R.drawable.btn_r4_f8f9fb);
        }

        tv_title.setTextColor(textColor1);
        tv_tips1.setTextColor(textColor1);
        tv_tips2.setTextColor(textColor3);

        tv_title_conciseExplain.setTextColor(textColor1);

        tv_content_skill.setTextColor(textColor2);
        tv_last_free_count.setTextColor(textColor2);
        this.setBackgroundColor(bgColor);
        if (line_top != null)
            line_top.setBackgroundColor(lineColor);
        if (tv_content_conciseExplain != null)
            tv_content_conciseExplain.setTextColor(textColor2);
        if (tv_skill_count_question != null)
            tv_skill_count_question.setTextColor(textColor3);
        // tv_tips2's text is set only here, so it gets this red-highlighted wording only after
        // refreshTheme has run at least once.
        tv_tips2.setText(Html.fromHtml("所有题都有" + "<font color=" + getResources().getColor(R.color.colorRed, null) + ">技巧讲解</font>" + "和"
                + "<font color=" + getResources().getColor(R.color.colorRed, null) + ">关键字</font>" + "，牢记每一道题，快速通过考试"));
    }
}
