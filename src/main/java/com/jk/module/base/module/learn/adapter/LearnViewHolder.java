/*
 * Holds the views of one question page: the question text, the content image, and five sub-views
 * for options, answer, skill, official explanation and essence comments. refreshTextSize and
 * refreshTheme pass one scale type or one night-mode flag to each sub-view, so a single call
 * restyles the whole page.
 */
package com.jk.module.base.module.learn.adapter;

import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.view.ViewLearnAnswer;
import com.jk.module.base.module.learn.view.ViewLearnChooseTheme;
import com.jk.module.base.module.learn.view.ViewLearnEssenceTheme;
import com.jk.module.base.module.learn.view.ViewLearnOfficialTheme;
import com.jk.module.base.module.learn.view.ViewLearnSkill;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.BaseApp;

/**
 * 做题界面
 */
class LearnViewHolder extends RecyclerView.ViewHolder {
    AppCompatTextView tv_question;

    /**
     * Only looked up here; neither refresh method changes it.
     */
    AppCompatImageView content_img;

    ViewLearnChooseTheme mViewLearnChoose;
    ViewLearnAnswer mViewLearnAnswer;
    ViewLearnSkill mViewLearnSkill;
    ViewLearnOfficialTheme mViewLearnOfficial;
    ViewLearnEssenceTheme mViewLearnEssence;

    /**
     * All seven views are looked up once from the inflated page, and both refresh methods expect
     * each of them to be present.
     */
    LearnViewHolder(View itemView) {
        super(itemView);
        tv_question = itemView.findViewById(R.id.learn_tv_question);

        content_img = itemView.findViewById(R.id.learn_iv_content);

        mViewLearnChoose = itemView.findViewById(R.id.mViewLearnChoose);
        mViewLearnAnswer = itemView.findViewById(R.id.mViewLearnAnswer);
        mViewLearnSkill = itemView.findViewById(R.id.mViewLearnSkill);
        mViewLearnOfficial = itemView.findViewById(R.id.mViewLearnOfficial);
        mViewLearnEssence = itemView.findViewById(R.id.mViewLearnEssence);
    }

    public void refreshTextSize(int scaleType) {
        // Gives LearnPreferences.getThemeTextSize a base size of 18 together with the scale type
        // and applies the result in dip.
        tv_question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LearnPreferences.getThemeTextSize(scaleType, 18));
        mViewLearnChoose.setTextSize(scaleType);
        mViewLearnAnswer.setTextSize(scaleType);
        mViewLearnSkill.setTextSize(scaleType);
        mViewLearnOfficial.setTextSize(scaleType);
        // The essence view gets its size through refreshTextSize, not setTextSize like the other
        // sub-views.
        mViewLearnEssence.refreshTextSize(scaleType);
    }

    public void refreshTheme(boolean isShowTheme) {
        // True picks the text_ccc color and false picks text_333; each sub-view then applies its
        // own colors for the same flag.
        tv_question.setTextColor(BaseApp.getContext().getResources().getColor(isShowTheme ? R.color.text_ccc : R.color.text_333,null));

        mViewLearnChoose.refreshTheme(isShowTheme);
        mViewLearnAnswer.refreshTheme(isShowTheme);
        mViewLearnSkill.refreshTheme(isShowTheme);
        mViewLearnOfficial.refreshTheme(isShowTheme);
        mViewLearnEssence.refreshTheme(isShowTheme);
    }
}
