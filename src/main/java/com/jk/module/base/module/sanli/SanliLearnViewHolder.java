/*
 * Holds the views of one question item and lets the adapter push the saved text size level to the
 * question text and both child views.
 */
package com.jk.module.base.module.sanli;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.storage.LearnPreferences;

class SanliLearnViewHolder extends RecyclerView.ViewHolder {
	TextView tv_question;
	AppCompatImageView content_img;
	SanliViewLearnChoose mViewLearnChoose;
	SanliViewLearnSkill mViewLearnSkill;

	SanliLearnViewHolder(View view) {
		super(view);
		tv_question = view.findViewById(R.id.learn_tv_question);
		content_img = view.findViewById(R.id.learn_iv_content);
		mViewLearnChoose = view.findViewById(R.id.mViewLearnChoose);
		mViewLearnSkill = view.findViewById(R.id.mViewLearnSkill);
	}

	public void refreshTextSize(int textSize) {
		// The question text uses a base of 20 scaled through LearnPreferences.getThemeTextSize;
		// the child views scale their own texts from the same level.
		tv_question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LearnPreferences.getThemeTextSize(textSize, 20f));
		mViewLearnChoose.setTextSize(textSize);
		mViewLearnSkill.setTextSize(textSize);
	}
}
