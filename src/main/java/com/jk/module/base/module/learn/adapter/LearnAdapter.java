/*
 * Binds each question of a practice set into a full page: content, picture or skill animation,
 * skill hint, official explanation, essence comments, answer result and options. Answer state
 * lives in two maps keyed by the question id as a string, one for right answers and one for
 * errors. A question found in either map, or any question in learn mode, shows every explanation
 * panel and its recorded answer; otherwise the panels are hidden and no answer is shown. Option
 * taps either store a pre-selection or, for unanswered questions outside learn mode, go to the
 * OnAnswerItemClickListener. Setters do not notify the adapter, and isNiuBi stays false until
 * refreshNiuBi is called.
 */
package com.jk.module.base.module.learn.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jk.module.base.R;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanLearn;
import com.jk.module.library.model.BeanStaticParam;
import com.welrotro.pldialog.PLDialogPhotoPreview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class LearnAdapter extends RecyclerView.Adapter<LearnViewHolder> {
    private final Activity mContext;
    private boolean isLearnMode = false;
    private final LayoutInflater inflater;
    /**
     * Static and reassigned from the database each time an adapter is constructed, so it holds
     * whatever the most recently built adapter loaded.
     */
    public static Set<Long> hasEssenceLikeId;

    private final boolean isShowQuestionId;//是否显示试题的id

    /**
     * setQuestionData replaces this reference rather than copying it, and getItemId reads question
     * ids from it.
     */
    private ArrayList<BeanLearn> QuestionData = new ArrayList<>();
    /**
     * 本组练习的 每道题的正确答案
     */
    private HashMap<String/*题目id*/, Integer/*题目答案*/> currAnswerRight = new HashMap<>();
    /**
     * 本组练习的 每道题的错误答案
     */
    private HashMap<String/*题目id*/, Integer/*题目答案*/> currAnswerError = new HashMap<>();
    /**
     * 本组练习所有题目中，相同技巧的题目数量
     */
    private HashMap<String, Integer> identicalSkillCountMap = new HashMap<>();
    /**
     * 用户预选的答案，题目ID：答案
     */
    private final HashMap<String, Integer> preClickPickMap = new HashMap<>();

    private final EnumLearnType showType;

    /**
     * Together with the free-question set and experience mode, this flag decides whether skill,
     * keyword, essence and option content is unlocked.
     */
    private boolean isNiuBi;

    /**
     * Ids are kept as strings, so every lookup converts the int id with + "" or String.valueOf.
     */
    private final Set<String> freeQuestionIds;

    private final boolean isEnableComment;

    public LearnAdapter(Activity context, EnumLearnType showType) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        isShowQuestionId = DefaultPreferences.isTestShowQuestionId();//是否显示id
        this.showType = showType;
        this.freeQuestionIds = LearnPreferences.getFreeQuestionIds();
        //是否开启题目评论功能
        isEnableComment = BeanStaticParam.isEnableComment();
        hasEssenceLikeId = ModuleDBUtils.getInstance(context).getEssenceLikeId();
    }

    public void setLearnMode(boolean isLearnMode) {
        this.isLearnMode = isLearnMode;
    }

    /**
     * The adapter is not notified here; the caller must refresh after swapping data.
     */
    public void setQuestionData(ArrayList<BeanLearn> QuestionData) {
        this.QuestionData = QuestionData;
    }

    public void setIdenticalSkillCountMap(HashMap<String, Integer> identicalSkillCountMap) {
        this.identicalSkillCountMap = identicalSkillCountMap;
    }

    /**
     * Adds to the set loaded in the constructor, so the question counts as free on its next bind.
     */
    public void addFreeQuestion(int questionId) {
        freeQuestionIds.add("" + questionId);
    }

    /**
     * Recording an answer also drops any pre-selection, so getPreClickPickValues returns -1 for
     * this id from now on. The null check rebuilds the map if it was cleared.
     */
    public void addDataAnswerRight(int questionId, int answer) {
        if (currAnswerRight == null) {
            currAnswerRight = new HashMap<>();
        }
        currAnswerRight.put(questionId + "", answer);
        preClickPickMap.remove(questionId + "");
    }

    /**
     * The id is not removed from the right map, so one id can sit in both maps; the binder checks
     * right first.
     */
    public void addDataAnswerError(int questionId, int answer) {
        if (currAnswerError == null) {
            currAnswerError = new HashMap<>();
        }
        currAnswerError.put(questionId + "", answer);
        preClickPickMap.remove(questionId + "");
    }

    private OnAnswerItemClickListener mOnAnswerItemClickListener;

    public void setOnAnswerItemClickListener(OnAnswerItemClickListener l) {
        this.mOnAnswerItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        return QuestionData == null ? 0 : QuestionData.size();
    }

    @Override
    public long getItemId(int position) {
        return QuestionData.get(position).getId();
    }

    @Override
    public LearnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(
                R.layout.learn_listview, parent, false);
        return new LearnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LearnViewHolder holder, int position) {
        //题目
        final BeanLearn learn = QuestionData.get(position);
        boolean isRight = currAnswerRight.containsKey(String.valueOf(learn.getId()));
        boolean isError = currAnswerError.containsKey(String.valueOf(learn.getId()));
        boolean isFree = freeQuestionIds.contains(learn.getId() + "");
        Integer sameSkillTopicCount = null;
        // The skill count is looked up by the text before the last "。". For example, a skill of
        // "A。B。" uses the key "A。B", while a skill with no "。" uses the whole text.
        if (!TextUtils.isEmpty(learn.getSkill())) {
            if (identicalSkillCountMap != null) {
                if (learn.getSkill().contains("。")) {
                    sameSkillTopicCount = identicalSkillCountMap.get(learn.getSkill().substring(0, learn.getSkill().lastIndexOf("。")));
                } else {
                    sameSkillTopicCount = identicalSkillCountMap.get(learn.getSkill());
                }
            }
        }
        // A missing skill, missing map or missing entry all end up as a count of 0.
        int realSameSkillTopicCount = sameSkillTopicCount == null ? 0 : sameSkillTopicCount;
        //题目内容
        String highKeyword = learn.getSkillQuestionKey();
        // Keyword highlighting needs a keyword, the flag or a free question, and visible answers
        // (learn mode or an answered question). The non-short-circuit | gives the same result as
        // || here.
        if (!TextUtils.isEmpty(highKeyword) && (isNiuBi | isFree) && (isLearnMode | isRight | isError)) {
            holder.tv_question.setText(learn.getContentToSpannedAndKeyword(isShowQuestionId, position, highKeyword));
        } else {
            holder.tv_question.setText(learn.getContentToSpanned(isShowQuestionId, position));
        }
        //展示技巧gif图
        String url = learn.getSkillAnim();
        // In learn mode a skill animation takes the image slot in place of the media picture. Its
        // path is prefixed with the OSS base path.
        if (isLearnMode && !TextUtils.isEmpty(url)) {
            holder.content_img.setVisibility(View.VISIBLE);
            GlideUtil.showGif(holder.content_img, BaseAction.getOSSPath() + url, R.mipmap.default_img);
            holder.content_img.setOnClickListener(v -> new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + url).show());
        } else {
            String mediaUrl = learn.getMediaUrl();
            if (TextUtils.isEmpty(mediaUrl)) {
                holder.content_img.setVisibility(View.GONE);
                // Recycled holders get a transparent image so an earlier question's picture does
                // not linger.
                holder.content_img.setImageResource(R.drawable.trans);
            } else {
                holder.content_img.setVisibility(View.VISIBLE);
                GlideUtil.show(holder.content_img, mediaUrl, R.mipmap.default_img);
                holder.content_img.setOnClickListener(v -> new PLDialogPhotoPreview(mContext, BaseAction.getOSSPath() + mediaUrl).show());
            }
        }
        //记忆技巧的部分
        holder.mViewLearnSkill.setContent(learn, isNiuBi, showType == EnumLearnType.TYPE_EXPERIENCE | isFree, realSameSkillTopicCount);
        //题目解析
        holder.mViewLearnOfficial.setContent(Html.fromHtml(learn.getOfficialExpl()), learn.getDifficulty(), learn.getWrongRate());
        //精华评论
        holder.mViewLearnEssence.setQuestionId(learn.getId(), isNiuBi | showType == EnumLearnType.TYPE_EXPERIENCE | isFree);

        //用户选择的答案
        int userSelectedAnswer = 0;   //当前用户选中的答案
        // For an unanswered question outside learn mode, all four panels are hidden and
        // userSelectedAnswer stays 0.
        if (!isLearnMode && !isRight && !isError) {
            holder.mViewLearnAnswer.hide();
            holder.mViewLearnSkill.hide();
            holder.mViewLearnOfficial.hide();
            holder.mViewLearnEssence.hide();
        } else {
            holder.mViewLearnAnswer.show();
            holder.mViewLearnSkill.show();
            holder.mViewLearnOfficial.show();
            holder.mViewLearnEssence.show();
            //学习模式，或做题后，显示用户选中的，和答案
            Integer answer = null;
            // Right is checked before error, so an id recorded in both maps shows its right
            // answer.
            if (isRight) {
                answer = currAnswerRight.get(String.valueOf(learn.getId()));
            } else if (isError) {
                answer = currAnswerError.get(String.valueOf(learn.getId()));
            }
            userSelectedAnswer = answer == null ? 0 : answer;
        }
        //答案对错的部分
        holder.mViewLearnAnswer.setAnswer(mContext, learn.getId(), learn.getAnswerReal(), learn.getOptionType(), userSelectedAnswer);
        //选项部分
        holder.mViewLearnChoose.setData(learn, isNiuBi | isFree | showType == EnumLearnType.TYPE_EXPERIENCE,
                showType == EnumLearnType.TYPE_EXAM_REAL || showType == EnumLearnType.TYPE_EXAM_REAL_CONTINUE,
                isLearnMode, userSelectedAnswer);
        // The click handler is replaced on every bind and captures this question and this holder.
        holder.mViewLearnChoose.setOnAnswerClickListener((answer, pY, isPreClick) -> {
            // Pre-selections are stored before the answered check, but getPreClickPickValues still
            // reports -1 once an answer is recorded.
            if (isPreClick) {
                preClickPickMap.put(learn.getId() + "", answer);
                return;
            }
            if (isLearnMode || isRight || isError) {
                return;
            }
            // The listener must be set before a real tap. The y passed is the options view's top
            // plus the tap offset within it.
            mOnAnswerItemClickListener.onClick(learn, answer, holder.mViewLearnChoose.getY() + pY);
        });
        // Text size and theme are re-read from preferences on every bind, so a preference change
        // shows after a rebind.
        holder.refreshTextSize(LearnPreferences.getThemeTextSize());
        holder.refreshTheme(LearnPreferences.isThemeColorBlack());
    }

    /**
     * Call this after membership changes and before notifying, or binds keep the old flag.
     */
    public void refreshNiuBi() {
        isNiuBi = UserPreferences.isNiuBi();
    }

    /**
     * @param questionId
     * @return 0 ，未预选；-1 已经作答；index 预选了答案
     */
    public int getPreClickPickValues(int questionId) {
        // For example: if id 12 has been answered, the result is -1; if option 3 was only
        // pre-selected, it is 3; if neither, it is 0.
        String id = questionId + "";
        boolean isRight = currAnswerRight.containsKey(id);
        boolean isError = currAnswerError.containsKey(id);
        if (isRight || isError) {
            return -1;
        }
        Integer preCheck = preClickPickMap.get(id);
        return preCheck == null ? 0 : preCheck;
    }

    public interface OnAnswerItemClickListener {
        /**
         * region is the answer value reported by the options view.
         */
        void onClick(BeanLearn learn, int region, float selfY);
    }
}
