/*
 * Builds the eight-entry tool grid of a profile card on top of CardFunction, which shows the list
 * from getFunData and sends each tap to funOnClick with the entry and its index. funOnClick
 * switches on the index alone, so each case number is tied to the order of that list. Indexes 1 to
 * 7 open screens, a dialog or an update check. Index 0 and any unmatched index go to the optional
 * OnClickItemListener. The feedback entry's tag, written through updateTagFeedback, decides which
 * feedback screen opens.
 */
package jk.together.main.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.jk.module.base.common.view.CardFunction;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.login.dialog.DialogPraiseJump;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.UtilToastImage;

import java.util.ArrayList;
import java.util.List;

import jk.together.R;
import jk.together.main.CommLayoutActivity;

public class CardFunctionMineTools extends CardFunction {

    /**
     * Gets only the taps that no case handles, which for the list built here means index 0; while
     * it is null, such taps are dropped.
     */
    private OnClickItemListener mOnClickItemListener;

    public CardFunctionMineTools(Context context) {
        super(context);
    }

    public CardFunctionMineTools(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardFunctionMineTools(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardFunctionMineTools(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.mOnClickItemListener = onClickItemListener;
    }

    /**
     * Returns a new list on every call, and each entry's position is the index funOnClick switches
     * on, so inserting or moving an entry changes which action it triggers.
     */
    @Override
    public List<BeanCardFunction> getFunData() {
        List<BeanCardFunction> list = new ArrayList<>();
        list.add(new BeanCardFunction("题库更新", R.drawable.ic_mine_update_bank));
        list.add(new BeanCardFunction("APP更新", R.drawable.ic_mine_update_app));
        list.add(new BeanCardFunction("常见问题", R.drawable.ic_mine_feedback));
        list.add(new BeanCardFunction("意见反馈", R.drawable.ic_mine_kf));
        list.add(new BeanCardFunction("退款办理", R.drawable.ic_mine_refund));
        list.add(new BeanCardFunction("好评点赞", R.drawable.ic_mine_like));
        list.add(new BeanCardFunction("分享好友", R.drawable.ic_mine_recommend));
        list.add(new BeanCardFunction("关于我们", R.drawable.ic_mine_about_me));
        return list;
    }

    /**
     * Writes the tag of index 3, the fourth entry built in getFunData. Reordering that list moves
     * the tag to another entry.
     */
    public void updateTagFeedback(String tag) {
        updateTag(3, tag);
    }

    @Override
    public void funOnClick(BeanCardFunction item, int position) {
        switch (position) {
            // Index 1 is the second entry; the update check gets the view's context and 1 as its
            // second argument.
            case 1:
                SendApiController.getInstance().checkAppUpdate(getContext(), 1);
                break;
            case 2:
                CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_LIST, item.getTitle());
                break;
            case 3:
                // A null or empty tag opens the input screen; any non-empty tag, as set through
                // updateTagFeedback, opens the feedback list directly.
                if (TextUtils.isEmpty(item.getTag())) {
                    CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_INPUT, item.getTitle(), "", "jumpToFeedbackList");
                } else {
                    CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_LIST, item.getTitle());
                }
                break;
            case 4:
                // Three outcomes: when isNiuBi holds and getNiuBiType is 12 or 13 the refund form
                // opens, other such users get the intro image keyed refund_month, and everyone
                // else gets the image keyed refund_no_vip.
                if (UserPreferences.isNiuBi()) {
                    int type = UserPreferences.getNiuBiType();
                    if (type == 12 || type == 13) {
                        CommLayoutActivityBase.start(EnumLayoutType.FEEDBACK_REFUND, item.getTitle());
                    } else {
                        CommLayoutActivityBase.start(EnumLayoutType.INTRO_IMAGE, item.getTitle(), "refund_month");
                    }
                } else {
                    CommLayoutActivityBase.start(EnumLayoutType.INTRO_IMAGE, item.getTitle(), "refund_no_vip");
                }
                break;
            case 5:
                // When no market intent is available, a tip image is toasted instead of opening
                // the dialog.
                Intent intent = Common.jumpToMarket();
                if (intent == null) {
                    new UtilToastImage(getContext(), R.mipmap.bg_comment_tips).show();
                } else {
                    // The flag lets startActivity run even when the view's context is not an
                    // Activity; the intent is launched only from the dialog's confirm callback.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    new DialogPraiseJump(getContext(), (dialog, which) -> getContext().startActivity(intent)).show();
                }
                break;
            case 6:
                CommLayoutActivityBase.start(EnumLayoutType.RECOMMEND, item.getTitle());
                break;
            case 7:
                CommLayoutActivity.start(EnumLayoutType.ABOUT, item.getTitle());
                break;
            // Reached for index 0 and for any index above 7.
            default:
                if (mOnClickItemListener != null) {
                    mOnClickItemListener.onClickItem(position);
                }
                break;
        }
    }

    public interface OnClickItemListener {
        void onClickItem(int pos);
    }
}
