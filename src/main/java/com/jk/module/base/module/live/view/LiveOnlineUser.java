/*
 * Shows a live room's online count and three circular avatars. The shown count is a base of real
 * users plus an offset supplied by the caller, and the userIn and userOut overloads that take an
 * offset clamp it to at least 1. A list of avatar URLs, newest at index 0, feeds the three image
 * views. The constructor seeds that list with the local avatar and two random ones,
 * setRealUserCount sets the base, and the userIn and userOut overloads adjust count and list and
 * then redraw.
 */
package com.jk.module.base.module.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.CircleImageView;
import com.jk.module.library.http.BaseAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间 在线人数与头像显示
 */

public class LiveOnlineUser extends ConstraintLayout {

    private final AppCompatTextView tv_online_count;
    private final CircleImageView image_head1;
    private final CircleImageView image_head2;
    private final CircleImageView image_head3;

    public LiveOnlineUser(Context context) {
        this(context, null);
    }

    public LiveOnlineUser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveOnlineUser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.live_online_user, this);
        tv_online_count = findViewById(R.id.tv_online_count);
        image_head1 = findViewById(R.id.image_head1);
        image_head2 = findViewById(R.id.image_head2);
        image_head3 = findViewById(R.id.image_head3);
        // Three entries are added before refreshUserHead because it reads indices 0 to 2; each
        // later change keeps the list at three or more entries.
        headUrl = new ArrayList<>();
        //初始化时加入自己
        headUrl.add(UserPreferences.getHeadUrl());
        headUrl.add(BaseAction.getRandomHead());
        headUrl.add(BaseAction.getRandomHead());
        refreshUserHead();
    }

    /**
     * Value shown in tv_online_count; realUserCount is the base that userIn and userOut add their
     * addUser offset to.
     */
    private int count;
    private int realUserCount = 0;
    private final List<String> headUrl;

    /**
     * 刷新头像
     */
    public void refreshUserHead() {
        // Only the first three URLs are drawn; ic_default_head_empty is passed to GlideUtil for
        // each view.
        GlideUtil.show(image_head1, headUrl.get(0), R.mipmap.ic_default_head_empty);
        GlideUtil.show(image_head2, headUrl.get(1), R.mipmap.ic_default_head_empty);
        GlideUtil.show(image_head3, headUrl.get(2), R.mipmap.ic_default_head_empty);
    }

    /**
     * 设置真实初始在线人数
     *
     * @param realUserCount 初始真实在线人数
     */
    public void setRealUserCount(int realUserCount) {
        // Sets both the base and the shown count, without the minimum-of-1 clamp that the other
        // updates apply.
        this.count = realUserCount;
        this.realUserCount = realUserCount;
        tv_online_count.setText(String.valueOf(realUserCount));
    }

    /**
     * 获取在线人数
     *
     * @return 显示在线人数
     */
    public int getCount() {
        return count;
    }

    /**
     * 有人新加入
     *
     * @param addUser 在真实人数上附加的人数
     */
    public void userIn(int addUser) {
        // Example: realUserCount 10 and addUser -12 give -2, which the next line raises to 1.
        this.count = realUserCount + addUser;
        //防止奇葩数据 进入直播间时在线为0
        if (this.count < 1) this.count = 1;
        tv_online_count.setText(String.valueOf(this.count));
        // The newest avatar goes to the front so it shows in image_head1; older entries shift
        // right and stay in the list.
        headUrl.add(0, BaseAction.getRandomHead());
        refreshUserHead();
    }

    /**
     * 有人退出 并且改变头像
     *
     * @param addUser 在真实人数上附加的人数
     */
    public void userOut(int addUser) {
        this.count = realUserCount + addUser;
        //防止奇葩数据 进入直播间时在线为0
        if (this.count < 1) this.count = 1;
        tv_online_count.setText(String.valueOf(this.count));

        //改变一点头像
        int i = Common.getRandom(1, 9);
        if (i % 3 == 0) {
            headUrl.add(0, BaseAction.getRandomHead());
            // After the insert at 0, index 1 or 2 is removed, so the new avatar stays first and
            // one of the two previously leading avatars drops out; the size is unchanged, leaving
            // the next line as a guard.
            headUrl.remove(Common.getRandom(1, 2));
            if (headUrl.size() < 3) headUrl.add(BaseAction.getRandomHead());
            refreshUserHead();
        }
    }

    /**
     * 有人新加入
     *
     * @param addUser 在真实人数上附加的人数
     */
    public void userIn(String headUrl, int realUserCount, int addUser) {
        // Unlike userIn(int), this also replaces the base realUserCount, so later userIn(int) and
        // userOut(int) calls add their offset to the new value.
        this.realUserCount = realUserCount;
        this.count = realUserCount + addUser;
        //防止奇葩数据 进入直播间时在线为0
        if (this.count < 1) this.count = 1;
        tv_online_count.setText(String.valueOf(this.count));
        this.headUrl.add(0, headUrl);
        refreshUserHead();
    }

    /**
     * 有人退出
     */
    public void userOut(String headUrl) {
        // Removes the first entry equal to the URL and leaves the list unchanged if none matches;
        // a random avatar is appended whenever fewer than three remain.
        this.headUrl.remove(headUrl);
        if (this.headUrl.size() < 3) this.headUrl.add(BaseAction.getRandomHead());
        refreshUserHead();
    }


}
