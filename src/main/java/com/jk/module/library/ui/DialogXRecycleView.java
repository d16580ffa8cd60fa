/*
 * A RecyclerView that serves as a DialogX ScrollController: the dialog can lock its touch
 * scrolling, ask whether it can scroll either way, and read its current vertical scroll distance.
 */
package com.jk.module.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialogx.interfaces.ScrollController;

public class DialogXRecycleView extends RecyclerView implements ScrollController {
    public DialogXRecycleView(Context context) {
        super(context);
    }

    public DialogXRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogXRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Set through lockScroll; while true, onTouchEvent hands every touch back unhandled.
     */
    boolean lockScroll;

    @Override
    public boolean isLockScroll() {
        return lockScroll;
    }

    @Override
    public void lockScroll(boolean b) {
        lockScroll = b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 如果锁定滚动则不允许后续的操作
        if (lockScroll) {
            return false;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean isCanScroll() {
        // True if the list can scroll down (1) or up (-1) from where it is now.
        return canScrollVertically(1) || canScrollVertically(-1);
    }

    // 持续滚动控制
    @Override
    public int getScrollDistance() {
        // Estimates the pixels already scrolled from the first visible child, assuming every item
        // has its height. For example, with 100px items, first visible position 3 and its
        // decorated bottom at 40, the result is 4 * 100 - 40 = 360. It needs a LinearLayoutManager
        // and at least one laid-out child.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // 第一个可见的Item
        View firstVisibleItem = getChildAt(0);
        // item的高度
        int firstItemHeight = firstVisibleItem.getHeight();
        // 获取第一个可见item的位置索引
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();

        // Item显示的总长度
        int itemTotalHeight = (firstItemPosition + 1) * firstItemHeight;

        return itemTotalHeight - layoutManager.getDecoratedBottom(firstVisibleItem);
    }
}
