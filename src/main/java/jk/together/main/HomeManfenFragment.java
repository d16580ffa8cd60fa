/*
 * Builds a home page with a banner, learn and exam progress buttons, and a share view. It inflates
 * a different layout when hosted by LandMainActivity and looks up views with findViewById. The
 * banner and update animation sit in ViewStubs, and a null field means the stub has not yet been
 * inflated for the current view. Pull-to-refresh starts the update animation instead of reloading;
 * the animation listener clears isSwipeRefresh and redraws the progress counts. EventBus events
 * 102 and 103 redraw counts, and on LandMainActivity they also rebuild the banner.
 */
package jk.together.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.main.view.ViewHomeShare;
import com.jk.module.base.module.main.view.ViewHomeUpdateAnim;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.model.BeanStaticParam;
import com.welrotro.pldialog.PLToast;

import java.util.List;

import jk.together.R;
import jk.together.main.view.ViewHomeBtnExamMF;
import jk.together.main.view.ViewHomeBtnLearnMF;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 满分秘籍
 */
public class HomeManfenFragment extends BaseFragment {
    private BGABanner mBGABanner;
    private ViewHomeUpdateAnim mViewHomeUpdateAnim;
    private ViewHomeBtnLearnMF mViewHomeBtnLearnMF;
    private ViewHomeBtnExamMF mViewHomeBtnExamMF;
    private ViewStub viewStubUpdateAnim;
    private ViewStub viewStubBanner;
    public static final String TAG = HomeManfenFragment.class.getSimpleName();

    /**
     * Takes no km type; showBanner always uses banner key 12.
     */
    public static HomeManfenFragment newInstance() {
        HomeManfenFragment fragment = new HomeManfenFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPad", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = R.layout.fragment_home_manfen;
        // The layout depends on the host activity's class. Both layouts need the same view ids,
        // because onViewCreated looks them all up without checking which layout was used.
        if (requireActivity() instanceof LandMainActivity) {
            layoutId = R.layout.land_fragment_home_manfen;
        }
        return inflater.inflate(layoutId, container, false);
    }


    @Override
    public void onViewCreated(@NonNull  View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewHomeBtnLearnMF = view.findViewById(R.id.mViewHomeBtnLearnMF);
        mViewHomeBtnExamMF = view.findViewById(R.id.mViewHomeBtnExamMF);
        viewStubUpdateAnim = view.findViewById(R.id.viewStub_update_anim);
        // Forces showUpdateAnim to inflate this view's stub and not reuse a view from an earlier
        // hierarchy. isSwipeRefresh is reset for the same reason, so a flag left by an unfinished
        // animation cannot block pulls.
        mViewHomeUpdateAnim = null;
        isSwipeRefresh = false;
        viewStubBanner = view.findViewById(R.id.viewStub_banner);
        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.material_colors));
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (isSwipeRefresh) { // 防抖
                return;
            }
            isSwipeRefresh = true;
            mSwipeRefreshLayout.setRefreshing(false); //这里不做真正刷新
            showUpdateAnim();
        });
        ViewHomeShare mViewHomeShare = view.findViewById(R.id.mViewHomeShare);
        mViewHomeShare.setActivity(requireActivity());
        // Cleared just before showBanner so it inflates the banner stub of the new view.
        mBGABanner = null;
        showBanner();
        showDBCount();
    }

    /**************************Lifecycle*************************************/
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        // Returns early only when the fragment is neither visible nor added.
        if (!isVisible() && !isAdded()) {
            return;
        }

        NLog.d(TAG, "[" + getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        int eventId = event.getEventId();

        // On LandMainActivity, events 102 and 103 rebuild the banner and counts. On any other host
        // only 102 redraws the counts, so event 103 there does nothing.
        if (eventId == 102 || eventId == 103) {
            if(requireActivity() instanceof LandMainActivity) {
                showBanner();
                showDBCount();
            }
        }
        if (eventId == 102) {
            if (!(requireActivity() instanceof LandMainActivity)) {
                showDBCount();
            }
        }
    }

    /*******************数据库更新动画**********************************/
    private boolean isSwipeRefresh;
    /**
     * Assigned in onViewCreated; the animation callbacks use it to hide the spinner.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private void showUpdateAnim() {
        // A ViewStub can be inflated only once, so the null field keeps this from running twice
        // for the same view.
        if (mViewHomeUpdateAnim == null) {
            View inflate = viewStubUpdateAnim.inflate();
            mViewHomeUpdateAnim = inflate.findViewById(R.id.mViewHomeUpdateAnim);
            mViewHomeUpdateAnim.setOnUpdateAnimListener(new ViewHomeUpdateAnim.OnUpdateAnimListener() {
                @Override
                public void onAnimEnd() {
                    isSwipeRefresh = false;
                    postRunnable(() -> {
                        mSwipeRefreshLayout.setRefreshing(false);
                        showDBCount();
                        PLToast.showSimple(mContext, "已经是最新题库了");
                    });
                }

                // Only clears the flag; the spinner and counts are left as they are.
                public void hasNewQuestion() {
                    isSwipeRefresh = false;
                }

                @Override
                public void onUpdateOver() {
                    isSwipeRefresh = false;
                    postRunnable(() -> {
                        mSwipeRefreshLayout.setRefreshing(false);
                        showDBCount();
                    });
                }

            });
        }
        mViewHomeUpdateAnim.startAnim();
    }


    /***************************顶部大图**********************************************/
    void showBanner() {
        // The fixed key 12 selects the banner set. If there is no data, the stub stays uninflated.
        List<List<String>> bannerHomeImageData = BeanStaticParam.get().getBannerHomeImageData(12);
        if (bannerHomeImageData == null) {
            return;
        }

        // On a repeat call, as from the event handler, the inflated banner is reused and only its
        // adapter, data and delegate are replaced.
        if(mBGABanner == null) {
            View inflate = viewStubBanner.inflate();
            mBGABanner = inflate.findViewById(R.id.mBGABanner);
        }
        mBGABanner.setAdapter((BGABanner.Adapter<RoundedImageView, String>) (banner, itemView, model, position) -> {
            Glide.with(requireActivity()).load(model).centerCrop().dontAnimate().into(itemView);
        });

        // Autoplay only when there are two or more images; a single image stays still.
        mBGABanner.setAutoPlayAble(bannerHomeImageData.get(0).size() > 1);
        mBGABanner.setData(R.layout.view_home_banner_list, bannerHomeImageData.get(0), null);
        mBGABanner.setDelegate((BGABanner.Delegate<RoundedImageView, String>) (banner, itemView, model, position) -> {
            // The tapped position indexes the jump-type list, so that list needs at least as many
            // entries as the image list.
            String jumpType = bannerHomeImageData.get(1).get(position);
            EnumLayoutType.jump(mContext, jumpType);
        });
    }

    /******************************题库数量显示*******************************************/
    void showDBCount() {
        // Unlike the km-type pages, these buttons take no argument.
        mViewHomeBtnLearnMF.showProgress();
        mViewHomeBtnExamMF.showProgress();
    }


}
