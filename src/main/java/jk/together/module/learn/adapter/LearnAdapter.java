/*
 * Binds a list of BeanLearn questions to RecyclerView rows. Each row shows the stem, an image or
 * skill animation, the answer, the skill, the official explanation and an answer chooser. The host
 * screen supplies data through setQuestionData, records answers by question id through
 * addDataAnswerRight and addDataAnswerError, and calls refreshNiuBi. onBindViewHolder reads these
 * maps, freeQuestionIds and isLearnMode to decide what to reveal, and forwards taps on unanswered
 * rows to OnAnswerItemClickListener. None of the setters notify the adapter, so the caller must
 * refresh rows afterwards.
 */
package jk.together.module.learn.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanLearn;
import com.welrotro.pldialog.PLDialogPhotoPreview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import jk.together.R;
import jk.together.module.learn.EnumLearnType;
import jk.together.storage.DefaultPreferences;
import jk.together.storage.LearnPreferences;
import jk.together.storage.UserPreferences;

public class LearnAdapter extends RecyclerView.Adapter<LearnViewHolder> {

    private final Activity mContext;
    private final boolean isShowQuestionId;
    /**
     * isNiuBi stays false until refreshNiuBi is called.
     */
    private boolean isLearnMode = false, isNiuBi;
    private ArrayList<BeanLearn> QuestionData = new ArrayList<>();
    /**
     * Maps a question id, as a string, to the option the user chose; binding reads it back as
     * checkedPosition.
     */
    private HashMap<String, Integer> currAnswerRight = new HashMap<>();
    private HashMap<String, Integer> currAnswerError = new HashMap<>();
    /**
     * Ids are held as strings; addFreeQuestion and onBindViewHolder append "" to int ids so
     * lookups match.
     */
    private final Set<String> freeQuestionIds;//免费题目id
    private final EnumLearnType showType;
    private OnAnswerItemClickListener mOnAnswerItemClickListener;

    public LearnAdapter(Activity activity, EnumLearnType showType) {
        mContext = activity;
        isShowQuestionId = DefaultPreferences.isShowQuestionId();
        this.showType = showType;
        freeQuestionIds = LearnPreferences.getFreeQuestionIds();
    }

    public void setLearnMode(boolean isLearnMode) {
        this.isLearnMode = isLearnMode;
    }

    public void setQuestionData(ArrayList<BeanLearn> QuestionData) {
        this.QuestionData = QuestionData;
    }

    /**
     * Adds to the set from LearnPreferences.getFreeQuestionIds, so the row shows its keyword stem
     * and skill on its next bind.
     */
    public void addFreeQuestion(int id) {
        freeQuestionIds.add(id + "");
    }

    /**
     * Putting the same id again overwrites the earlier option. An id present in both maps binds as
     * right, because the right map is checked first.
     */
    public void addDataAnswerRight(int id, int right) {
        if (currAnswerRight == null) {
            currAnswerRight = new HashMap<>();
        }
        currAnswerRight.put(String.valueOf(id), right);
    }

    public void addDataAnswerError(int id, int error) {
        if (currAnswerError == null) {
            currAnswerError = new HashMap<>();
        }
        currAnswerError.put(String.valueOf(id), error);
    }

    public void setOnAnswerItemClickListener(OnAnswerItemClickListener mOnAnswerItemClickListener) {
        this.mOnAnswerItemClickListener = mOnAnswerItemClickListener;
    }

    @Override
    public int getItemCount() {
        return QuestionData == null ? 0 : QuestionData.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the question id as the item id; RecyclerView uses it only if stable ids are
        // enabled.
        return QuestionData.get(position).getId();
    }

    @Override
    public LearnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.learn_listview, parent, false);
        return new LearnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LearnViewHolder holder, int position) {
        BeanLearn beanLearn = QuestionData.get(position);
        boolean isAnswerRight = currAnswerRight.containsKey(String.valueOf(beanLearn.getId()));
        boolean isAnswerError = currAnswerError.containsKey(String.valueOf(beanLearn.getId()));
        boolean isFreeQuestion = freeQuestionIds.contains(beanLearn.getId() + "");
        String skillQuestion = beanLearn.getSkillQuestionKey();
        // The keyword stem needs all three conditions: a non-empty key, access (member or free
        // question) and a revealed answer (learn mode or answered). For example, a free question
        // left unanswered outside learn mode shows the plain stem.
        if (!TextUtils.isEmpty(skillQuestion) && (isNiuBi || isFreeQuestion) && (isLearnMode || isAnswerRight || isAnswerError)) {
            //牛逼会员 或 免费题目，题干显示关键词
            holder.tv_question.setText(beanLearn.getContentToSpannedAndKeyword(isShowQuestionId, position, skillQuestion));
        } else {
            holder.tv_question.setText(beanLearn.getContentToSpanned(isShowQuestionId, position));
        }

        // In learn mode a skill animation takes the place of the media image. With neither, the
        // view is hidden and set to a transparent drawable so a recycled row does not keep an old
        // picture.
        String skillAnim = beanLearn.getSkillAnim();
        if (isLearnMode && !TextUtils.isEmpty(skillAnim)) {
            holder.content_img.setVisibility(View.VISIBLE);
            GlideUtil.showGif(holder.content_img, BaseAction.getOSSPath() + skillAnim, R.mipmap.default_img);
            holder.content_img.setOnClickListener(v -> new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + skillAnim).show());
        } else {
            String imgUrl = beanLearn.getMediaUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                holder.content_img.setVisibility(View.GONE);
                holder.content_img.setImageResource(R.drawable.trans);
            } else {
                holder.content_img.setVisibility(View.VISIBLE);
                GlideUtil.show(holder.content_img, BaseAction.getOSSPath() + imgUrl, R.mipmap.default_img);
                holder.content_img.setOnClickListener(v -> new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + imgUrl).show());
            }
        }
        holder.mViewLearnAnswer.setAnswer(mContext, beanLearn.getId(), beanLearn.getAnswerReal());//显示答案
        holder.mViewLearnSkill.setContent(beanLearn);//显示技巧
        holder.mViewLearnOfficial.setContent(Html.fromHtml(beanLearn.getOfficialExpl()), beanLearn.getDifficulty());//官方解析

        // Stays 0 when nothing was chosen; the right map is read before the error map.
        int checkedPosition = 0;
        if (isLearnMode || isAnswerRight || isAnswerError) {
            holder.mViewLearnAnswer.show();
            // The skill unlocks for members, experience-type lists or free questions.
            holder.mViewLearnSkill.show(isNiuBi, showType == EnumLearnType.TYPE_EXPERIENCE || isFreeQuestion, beanLearn.getId());
            holder.mViewLearnOfficial.show();
            if (isAnswerRight) {//答对
                checkedPosition = currAnswerRight.get(String.valueOf(beanLearn.getId()));
            } else if (isAnswerError) {//答错
                checkedPosition = currAnswerError.get(String.valueOf(beanLearn.getId()));
            }
        } else {
            holder.mViewLearnAnswer.hide();
            holder.mViewLearnSkill.hide();
            holder.mViewLearnOfficial.hide();
        }
        holder.mViewLearnChoose.setData(beanLearn, isNiuBi || isFreeQuestion, isLearnMode, checkedPosition);//选项详情
        // Ignored once the answer is revealed. Otherwise y is offset by the chooser's own Y, so
        // the listener gets a position within the row's layout.
        holder.mViewLearnChoose.setOnAnswerClickListener((position1, y) -> {
            if (isLearnMode || isAnswerRight || isAnswerError) {//已回答
                return;
            }
            if (mOnAnswerItemClickListener != null) {//选择答案
                mOnAnswerItemClickListener.onClick(beanLearn, position1, holder.mViewLearnChoose.getY() + y);
            }
        });
        // Text size and theme are applied last so they cover everything set above.
        holder.refreshTextSize();
        holder.refreshTheme();
    }

    public void refreshNiuBi() {
        isNiuBi = UserPreferences.isNiuBi();
    }

    @Override
    public void onViewDetachedFromWindow(LearnViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public interface OnAnswerItemClickListener {
        void onClick(BeanLearn mItems, int position, float y);
    }
}
