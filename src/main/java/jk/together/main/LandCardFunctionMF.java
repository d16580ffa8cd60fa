/*
 * Supplies the function grid of a CardFunction card. getFunData builds eight labelled icons, two
 * of them with badge counts read from ModuleDBUtils, and funOnClick maps the tapped position to
 * the screen it opens. The two methods are linked only by list order, so entry n in the list must
 * match case n in the switch.
 */
package jk.together.main;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.jk.module.base.common.view.CardFunction;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.db.ModuleDBUtils;

import java.util.ArrayList;
import java.util.List;

import jk.together.R;

public class LandCardFunctionMF extends CardFunction {

    /**
     * The four constructors forward to CardFunction unchanged, so the view can be created in code
     * or inflated from XML with any style arguments.
     */
    public LandCardFunctionMF(Context context) {
        super(context);
    }

    public LandCardFunctionMF(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandCardFunctionMF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LandCardFunctionMF(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @NonNull
    @Override
    public List<BeanCardFunction> getFunData() {
        // Both counts are queried with subject number 12 on every call, so the badges show the
        // current database totals each time the list is rebuilt.
        int errorCount = ModuleDBUtils.getInstance(getContext()).getLearnErrorCount(12);
        int collectCount = ModuleDBUtils.getInstance(getContext()).getLearnCollectCount(12);
        List<BeanCardFunction> mDatas = new ArrayList<>();
        mDatas.add(new BeanCardFunction("精选技巧", R.mipmap.ic_home_fun_undone));
        // The badge text is the count when it is positive and empty otherwise: an error count of 5
        // gives "5", and a count of 0 shows no number.
        mDatas.add(new BeanCardFunction("我的错题", "" + (errorCount > 0 ? errorCount : ""), R.mipmap.ic_home_fun_err));
        mDatas.add(new BeanCardFunction("我的收藏", "" + (collectCount > 0 ? collectCount : ""), R.mipmap.ic_home_fun_classify2));

        mDatas.add(new BeanCardFunction("章节练习", R.mipmap.ic_home_fun_chapter));
        mDatas.add(new BeanCardFunction("专项练习", R.mipmap.ic_home_fun_classify));
        mDatas.add(new BeanCardFunction("考点练习", R.mipmap.ic_home_fun_key));
        mDatas.add(new BeanCardFunction("未做题练习", R.mipmap.ic_home_fun_t2));
        mDatas.add(new BeanCardFunction("随机练习", R.mipmap.ic_home_fun_t1));

        return mDatas;
    }

    @Override
    public void funOnClick(@NonNull BeanCardFunction mEntity, int position) {
        // Positions 0 to 7 follow the order built in getFunData, and any other position matches no
        // case and does nothing. Cases 6 and 7 open LearnActivity directly with a null second
        // argument, while the rest open a CommLayoutActivityBase layout, some of them with a
        // title.
        switch (position) {
            case 0:
                CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_LOT_SKILL);//  精选技巧
                break;
            case 1:
                CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_ERROR, "满分学习 我的错题");
                break;
            case 2:
                CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_COLLECT, "满分学习 我的收藏");//我的收藏
                break;
            case 3://章节刷题
                CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_CHAPTER, "满分学习 章节练习");
                break;
            case 4://专项刷题
                CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_SPECIAL, "满分学习 专项练习");
                break;
            case 5://考点刷题
                CommLayoutActivityBase.start(EnumLayoutType.CLASSIFY_KNOWLEDGE);
                break;
            case 6://只做没有做过的
                LearnActivity.start(EnumLearnType.TYPE_NOT_DONE, null);
                break;
            case 7: //随机练习
                LearnActivity.start(EnumLearnType.TYPE_RANDOM, null);
                break;
        }
    }


}
