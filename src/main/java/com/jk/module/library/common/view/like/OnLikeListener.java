/*
 * Each method receives the button, already switched to its new state.
 */
package com.jk.module.library.common.view.like;

/**
 * 点赞按钮的回调：用户点击后在“已赞/未赞”之间切换时调用
 */
public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
