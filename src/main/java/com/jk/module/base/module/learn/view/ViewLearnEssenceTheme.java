/*
 * Loads and stores the "essence" comments for one question on top of the library's essence view.
 * setQuestionId decides whether shared comments are shown, merges them with the user's own saved
 * entries from the local database, and hands the list to the view. The like, add, edit and remove
 * hooks called by the base view write to the local database, and adding an entry also sends it
 * through SendApiController. Likes are mirrored in the static LearnAdapter.hasEssenceLikeId set so
 * that isLike needs no database query.
 */
package com.jk.module.base.module.learn.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jk.module.base.R;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.learn.adapter.LearnAdapter;
import com.jk.module.base.module.member.OpenVipDialog;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.db.DBEssenceManager;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.db.entity.EntityEssenceMine;
import com.jk.module.library.model.BeanCommentEssence;
import com.jk.module.library.ui.ViewLearnEssence;

import java.util.ArrayList;
import java.util.List;

public class ViewLearnEssenceTheme extends ViewLearnEssence {

    /**
     * Set by setQuestionId and used by addMineEssence, so setQuestionId must run before the user
     * can add an entry.
     */
    private int questionId;

    public ViewLearnEssenceTheme(Context context) {
        super(context);
    }

    public ViewLearnEssenceTheme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewLearnEssenceTheme(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshTheme(boolean isShowTheme) {
        // The background is set before super.refreshTheme so the base view applies its own styling
        // afterwards.
        if (isShowTheme) {
            setBackgroundColor(getResources().getColor(R.color.learn_bg_black,null));
        } else {
            setBackgroundColor(getResources().getColor(R.color.learn_bg,null));
        }
        super.refreshTheme(isShowTheme);
    }

    public void setQuestionId(int questionId, boolean isGoodQuestion) {
        this.questionId = questionId;
        _param_isShowEssence = isGoodQuestion;
        // A question not marked as good is still treated as one if its id is in the free question
        // id list, and _param_isShowEssence is updated to match.
        if (!isGoodQuestion) {
            isGoodQuestion = LearnPreferences.isInFreeQuestionIds(questionId);
            _param_isShowEssence = isGoodQuestion;
        }

        List<BeanCommentEssence> commentEssences = new ArrayList<>();
        // Shared comments from DBEssenceManager are added only when the question counts as good;
        // the user's own entries below are added either way.
        if (isGoodQuestion) {
            //拼接所有的评论
            commentEssences.addAll(DBEssenceManager.getInstance(getContext()).getCommentEssence(questionId));
        }

        //拼接个人的关键字
        List<EntityEssenceMine> essenceMines = ModuleDBUtils.getInstance(getContext()).getEssenceMine(questionId);
        // Each saved entry is turned into the same BeanCommentEssence type, so both kinds share
        // one list, shared comments first.
        if (essenceMines != null && essenceMines.size() > 0) {
            for (EntityEssenceMine mine : essenceMines) {
                commentEssences.add(new BeanCommentEssence(mine.getId(), mine.getCreateTime(), mine.getContent(), mine.getQuestionId()));
            }
        }

        setEssenceData(commentEssences);
    }

    @Override
    public boolean isLike(long id) {
        // Reads the static set only, which addLike and removeLike keep in step with the database.
        return LearnAdapter.hasEssenceLikeId.contains(id);
    }

    @Override
    public void addLike(long id, int questionId) {
        ModuleDBUtils.getInstance(getContext()).addEssenceLike(id, questionId);
        LearnAdapter.hasEssenceLikeId.add(id);
    }

    @Override
    public void removeLike(long id) {
        ModuleDBUtils.getInstance(getContext()).removeEssenceLike(id);
        LearnAdapter.hasEssenceLikeId.remove(id);
    }

    @Override
    public void removeMineEssence(long id) {
        // Only the database row is deleted here; the view and the like set are not touched.
        ModuleDBUtils.getInstance(getContext()).removeEssenceMine(id);
    }

    @Override
    public void addMineEssence(String content) {
        // The database entry supplies the id and creation time used both for the on-screen item
        // and for the request sent afterwards.
        EntityEssenceMine essenceMine = ModuleDBUtils.getInstance(getContext()).addEssenceMine(questionId, content);
        addEssence(new BeanCommentEssence(essenceMine.getId(), essenceMine.getCreateTime(), essenceMine.getContent(), essenceMine.getQuestionId()));

        SendApiController.getInstance().saveUserEssence(essenceMine.getQuestionId(), essenceMine.getContent());
    }

    @Override
    public void editMineEssence(BeanCommentEssence essenceMine) {
        ModuleDBUtils.getInstance(getContext()).editEssenceMine(essenceMine);
    }

    @Override
    public void startPay() {
        OpenVipDialog.start(TAG);
    }

}
