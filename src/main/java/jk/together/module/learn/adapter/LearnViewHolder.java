/*
 * Holds one question page's views: the question text, a content image, and the choice, answer,
 * skill and official sub-views. refreshTextSize and refreshTheme read the current preferences and
 * pass them to the question text and to each of the four sub-views, so one call restyles the whole
 * page. The content image is not touched by either refresh.
 */
package jk.together.module.learn.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.library.BaseApp;

import jk.together.R;
import jk.together.module.learn.view.ViewLearnAnswer;
import jk.together.module.learn.view.ViewLearnChooseTheme;
import jk.together.module.learn.view.ViewLearnOfficialTheme;
import jk.together.module.learn.view.ViewLearnSkill;
import jk.together.storage.LearnPreferences;

class LearnViewHolder extends RecyclerView.ViewHolder {
    TextView tv_question;
    AppCompatImageView content_img;
    ViewLearnChooseTheme mViewLearnChoose;
    ViewLearnAnswer mViewLearnAnswer;
    ViewLearnSkill mViewLearnSkill;
    ViewLearnOfficialTheme mViewLearnOfficial;

    LearnViewHolder(View itemView) {
        super(itemView);
        tv_question = itemView.findViewById(R.id.learn_tv_question);
        content_img = itemView.findViewById(R.id.learn_iv_content);

        mViewLearnChoose = itemView.findViewById(R.id.mViewLearnChoose);
        mViewLearnAnswer = itemView.findViewById(R.id.mViewLearnAnswer);
        mViewLearnSkill = itemView.findViewById(R.id.mViewLearnSkill);
        mViewLearnOfficial = itemView.findViewById(R.id.mViewLearnOfficial);
    }

    public void refreshTextSize() {
        // The question text uses 18 as the argument to getThemeTextSize; each sub-view chooses its
        // own argument inside setTextSize.
        tv_question.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LearnPreferences.getThemeTextSize(18));
        mViewLearnChoose.setTextSize();
        mViewLearnAnswer.setTextSize();
        mViewLearnSkill.setTextSize();
        mViewLearnOfficial.setTextSize();
    }

    public void refreshTheme() {
        // The preference is read once so that the question text and all four sub-views get the
        // same theme.
        boolean isBlack = LearnPreferences.isThemeColorBlack();
        tv_question.setTextColor(BaseApp.getContext().getResources().getColor(isBlack ? R.color.text_ccc : R.color.text_333));

        mViewLearnChoose.refreshTheme(isBlack);
        mViewLearnAnswer.refreshTheme(isBlack);
        mViewLearnSkill.refreshTheme(isBlack);
        mViewLearnOfficial.refreshTheme(isBlack);
    }
}
