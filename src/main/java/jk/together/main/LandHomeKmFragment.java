/*
 * Shows one exam subject's home page in the landscape layout: practice and exam progress buttons,
 * a share view, and three optional sections held in ViewStubs (an image banner, a short-video
 * strip and an update animation). The subject number comes from newInstance arguments and is
 * passed to every section. Each section is inflated the first time it is needed and reused after
 * that. A pull-to-refresh starts the update animation, and its callbacks refresh the progress
 * counts. EventBus events with ids 101, 102 or 103 rebuild the banner, counts and video section.
 */
package jk.together.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.main.view.ViewHomeShare;
import com.jk.module.base.module.main.view.ViewHomeShortVideo;
import com.jk.module.base.module.main.view.ViewHomeUpdateAnim;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.model.BeanStaticParam;
import com.welrotro.pldialog.PLToast;

import java.util.List;

import jk.together.R;
import jk.together.main.view.ViewHomeBtnExam;
import jk.together.main.view.ViewHomeBtnLearn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LandHomeKmFragment extends BaseFragment {
    private BGABanner mBGABanner;
    private ViewStub viewStub_banner;
    private ViewStub viewStub_update_anim;
    private ViewStub viewStub_short_video;
    //考试类型
    private int Km;
    private final String TAG = "LandHomeKmFragment";
    private ViewHomeBtnExam mViewHomeBtnExam;
    private ViewHomeBtnLearn mViewHomeBtnLearn;
    private ViewHomeUpdateAnim mViewHomeUpdateAnim;
    private ViewHomeShortVideo mViewHomeShortVideo;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * True from the moment a pull starts the update animation until one of its three callbacks
     * runs, so a second pull during that time does not restart it.
     */
    private boolean isSwipeRefresh;


    /**
     * The subject number is stored under "kmType", which is the key onCreateView reads back.
     */
    public static LandHomeKmFragment newInstance(int km) {
        LandHomeKmFragment fragment = new LandHomeKmFragment();

        Bundle args = new Bundle();
        args.putInt("kmType", km);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.land_fragment_home_km, container, false);

        viewStub_update_anim = view.findViewById(R.id.viewStub_update_anim);
        viewStub_banner = view.findViewById(R.id.viewStub_banner);
        viewStub_short_video = view.findViewById(R.id.viewStub_short_video);
        // 1 is kept only when there is no arguments Bundle; a Bundle without the "kmType" key
        // makes getInt return 0 instead.
        Km = 1;
        Bundle arguments = getArguments();
        if (arguments != null) {
            Km = arguments.getInt("kmType");
        }

        //下拉刷新控件
        mSwipeRefreshLayout = view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.material_colors));
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (!isSwipeRefresh) {
                isSwipeRefresh = true;
                // The spinner is hidden at once because the update animation shows the progress
                // instead; the callbacks in showUpdateAnim call setRefreshing(false) again when it
                // finishes.
                mSwipeRefreshLayout.setRefreshing(false);
                showUpdateAnim();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewHomeBtnLearn = view.findViewById(R.id.mViewHomeBtnLearn);
        mViewHomeBtnLearn.setActivity(requireActivity());
        mViewHomeBtnExam = view.findViewById(R.id.mViewHomeBtnExam);
        ViewHomeShare mViewHomeShare = view.findViewById(R.id.mViewHomeShare);
        mViewHomeShare.setActivity(requireActivity());
        // Cleared for each new view so showBanner, showShortVideo and showUpdateAnim inflate the
        // stubs of this view rather than reuse views from an earlier one.
        mBGABanner = null;
        mViewHomeUpdateAnim = null;
        isSwipeRefresh = false;
        // showBanner and showDBCount run only after the button views above are bound, because
        // showDBCount calls into both of them.
        showBanner();
        showDBCount();
        mViewHomeShortVideo = null;
        // The video stub is inflated only for subjects that have short video enabled; otherwise it
        // stays uninflated and mViewHomeShortVideo stays null.
        if (BeanStaticParam.isEnableShortVideo(Km)) {
            showShortVideo();
        }
    }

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

    //刷新数据
    private void showUpdateAnim() {
        // A ViewStub can be inflated only once, so the inflated view and its listener are kept and
        // reused; later calls only restart the animation.
        if (mViewHomeUpdateAnim == null) {
            View inflate = viewStub_update_anim.inflate();
            mViewHomeUpdateAnim = inflate.findViewById(R.id.mViewHomeUpdateAnim);
            mViewHomeUpdateAnim.setOnUpdateAnimListener(new ViewHomeUpdateAnim.OnUpdateAnimListener() {
                @Override
                public void onAnimEnd() {
                    // All three callbacks clear the flag so the next pull can start the animation
                    // again; only onAnimEnd and onUpdateOver also stop the spinner and reload the
                    // counts.
                    isSwipeRefresh = false;
                    // The UI work goes through postRunnable rather than running directly inside
                    // the animation callback.
                    postRunnable(() -> {
                        mSwipeRefreshLayout.setRefreshing(false);
                        showDBCount();
                        PLToast.showSimple(mContext, "已经是最新题库了");
                    });
                }

                @Override
                public void hasNewQuestion() {
                    // The counts are not reloaded here; a reload happens on onUpdateOver or on an
                    // EventBus event.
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

    //展示视频
    private void showShortVideo() {
        // The stub is inflated on the first call only; every call, including repeated ones from
        // events, refreshes the view for the current subject.
        if (null == mViewHomeShortVideo) {
            View inflate = viewStub_short_video.inflate();
            mViewHomeShortVideo = inflate.findViewById(R.id.mViewHomeShortVideo);
        }
        mViewHomeShortVideo.refresh(Km);
    }

    //数据计数展示
    void showDBCount() {
        // Both buttons read their progress for the same subject Km, so they stay in step after an
        // update.
        mViewHomeBtnLearn.showProgress(Km);
        mViewHomeBtnExam.showProgress(Km);
    }

    //广告轮播
    private void showBanner() {
        final List<List<String>> bannerHomeImageData = BeanStaticParam.get().getBannerHomeImageData(Km);
        // With no banner data the stub is not inflated, so the banner area stays empty; an earlier
        // banner, if there is one, keeps its old data.
        if (bannerHomeImageData == null) {
            return;
        }
        if (mBGABanner == null) {
            mBGABanner = viewStub_banner.inflate().findViewById(R.id.mBGABanner);
        }
        // 设置Adapter数据适配器
        mBGABanner.setAdapter((banner, itemView, model, position) -> Glide.with(requireActivity())
                .load((String) model)
                .centerCrop()
                .dontAnimate()
                .into((RoundedImageView) itemView));
        // Index 0 holds the image URLs; auto-play is turned on only when there are at least two,
        // e.g. one image gives a static banner.
        mBGABanner.setAutoPlayAble(bannerHomeImageData.get(0).size() > 1);
        mBGABanner.setData(R.layout.view_home_banner_list, bannerHomeImageData.get(0), null);
        mBGABanner.setDelegate((banner, itemView, model, position) -> {
            // Index 1 holds the click targets, matched to images by position, so both lists must
            // have the same order and length.
            String itemClick = bannerHomeImageData.get(1).get(position);
            EnumLayoutType.jump(mContext, itemClick);
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        // Returns only when the fragment is neither visible nor added, so an added but hidden
        // fragment still handles the event.
        if (!isVisible() && !isAdded()) {
            return;
        }
        NLog.d(TAG, "[" + getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        int eventId = event.getEventId();
        // With threadMode POSTING this runs on the thread that posted the event.
        if (eventId == 101
                || eventId == 102
                || eventId == 103) {
            showBanner();
            showDBCount();
            if (BeanStaticParam.isEnableShortVideo(Km)) {
                showShortVideo();
                // showShortVideo has just inflated the view, so it is not null here; the else
                // branch hides it only if it was inflated earlier.
                mViewHomeShortVideo.setVisibility(View.VISIBLE);
            } else if (mViewHomeShortVideo != null) {
                mViewHomeShortVideo.setVisibility(View.GONE);
            }
        }
    }


}
