/*
 * Builds the home screen: two subject tabs (values 1 and 4), learn and exam buttons that show
 * progress, and banner, update-animation and short-video sections that are inflated only when
 * first needed. onCreateView binds the tabs and pull-to-refresh. onViewCreated then binds the
 * custom views and fills the sections, so showDBCount must not run before the button fields are
 * set there. Tapping a tab restyles both tabs, stores the choice in LearnPreferences and redraws
 * every section that depends on it. Pull-to-refresh plays the update animation; isSwipeRefresh
 * stops a second pull from starting it again until an animation callback clears the flag.
 */
package jk.together.main;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.main.view.ViewHomeShare;
import com.jk.module.base.module.main.view.ViewHomeShortVideo;
import com.jk.module.base.module.main.view.ViewHomeUpdateAnim;
import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.common.view.RoundedImageView;
import com.jk.module.library.model.BeanStaticParam;
import com.welrotro.pldialog.PLToast;

import java.util.List;

import jk.together.R;
import jk.together.main.view.ViewHomeBtnExam;
import jk.together.main.view.ViewHomeBtnLearn;

public class HomeMainFragment extends BaseFragment {

    public final static String TAG = "HomeMainFragment";

    private ViewHomeShortVideo mViewHomeShortVideo;

    private ViewHomeBtnExam mViewHomeBtnExam;
    private ViewHomeBtnLearn mViewHomeBtnLearn;

    private ViewHomeUpdateAnim mViewHomeUpdateAnim;
    private BGABanner mBGABanner;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * True from a pull-to-refresh until one of the update animation's callbacks resets it; while
     * it is true, further pulls are ignored.
     */
    private boolean isSwipeRefresh;

    private AppCompatButton rb_km_1, rb_km_4;
    private View line_km1, line_km4;
    /**
     * A ViewStub can be inflated only once, so each section keeps its inflated view in a field and
     * inflates its stub only while that field is null.
     */
    private ViewStub viewStub_update_anim, viewStub_banner, viewStub_short_video;

    public HomeMainFragment() {
        // To ensure each Fragment has a default constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_home_main, container, false);
        rb_km_1 = mRootView.findViewById(R.id.rb_km_1);
        rb_km_4 = mRootView.findViewById(R.id.rb_km_4);
        line_km1 = mRootView.findViewById(R.id.line_km1);
        line_km4 = mRootView.findViewById(R.id.line_km4);
        viewStub_update_anim = mRootView.findViewById(R.id.viewStub_update_anim);
        viewStub_banner = mRootView.findViewById(R.id.viewStub_banner);
        viewStub_short_video = mRootView.findViewById(R.id.viewStub_short_video);
        // Styles the tabs from the stored subject before any click, without saving anything or
        // reloading content.
        initDataShowKm(LearnPreferences.getLearnKMType());
        rb_km_1.setOnClickListener(v -> switchKm(1, true));
        rb_km_4.setOnClickListener(v -> switchKm(4, true));
        mSwipeRefreshLayout = mRootView.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.material_colors));
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (!isSwipeRefresh) {
                isSwipeRefresh = true;
                // The spinner is hidden at once because the update animation shows progress; the
                // animation callbacks set it to false again when they finish.
                mSwipeRefreshLayout.setRefreshing(false);
                showUpdateAnim();
            }
        });
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewHomeBtnLearn = view.findViewById(R.id.mViewHomeBtnLearn);
        mViewHomeBtnLearn.setActivity(requireActivity());
        mViewHomeBtnExam = view.findViewById(R.id.mViewHomeBtnExam);
        ViewHomeShare mViewHomeShare = view.findViewById(R.id.mViewHomeShare);
        mViewHomeShare.setActivity(requireActivity());

        // A new view hierarchy brings fresh, uninflated stubs, so views cached from the previous
        // hierarchy are dropped here and inflated again by the show methods.
        mBGABanner = null;
        mViewHomeUpdateAnim = null;
        isSwipeRefresh = false;
        mViewHomeShortVideo = null;
        showBanner();
        showDBCount();
        if (BeanStaticParam.isEnableShortVideo()) {
            showShortVideo();
        }
    }

    /**
     * Any value other than 4 counts as subject 1. The selected tab gets 16dp text in text_333 and
     * its underline; the other tab gets 13dp text in text_999 with its underline hidden. For
     * example, 4 enlarges rb_km_4 and shows line_km4.
     */
    private void initDataShowKm(int learnKMType) {
        if (learnKMType == 4) {
            rb_km_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            rb_km_4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            rb_km_1.setTextColor(getResources().getColor(R.color.text_999, null));
            rb_km_4.setTextColor(getResources().getColor(R.color.text_333, null));
            line_km1.setVisibility(View.GONE);
            line_km4.setVisibility(View.VISIBLE);
        } else {
            rb_km_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            rb_km_4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            rb_km_1.setTextColor(getResources().getColor(R.color.text_333, null));
            rb_km_4.setTextColor(getResources().getColor(R.color.text_999, null));
            line_km1.setVisibility(View.VISIBLE);
            line_km4.setVisibility(View.GONE);
        }
    }

    /**
     * The preference is written before showDBCount because showDBCount reads the subject back from
     * LearnPreferences instead of taking km. The cast requires the host activity to be
     * MainActivity.
     */
    void switchKm(int km, boolean isShowToast) {
        initDataShowKm(km);
        LearnPreferences.setLearnKMType(km);
        showDBCount();
        showBanner();
        if (BeanStaticParam.isEnableShortVideo()) {
            showShortVideo();
        }
        ((MainActivity) requireActivity()).refreshNavigationMenu();
        if (isShowToast) {
            PLToast.showSucc(mContext, "已切换至\n" + (km == 4 ? "科目四" : "科目一"));
        }
    }

    /**
     * 开始播放 更新动画
     */
    private void showUpdateAnim() {
        // The first call inflates the stub and registers the listener once; later calls reuse the
        // view and only restart the animation.
        if (mViewHomeUpdateAnim == null) {
            mViewHomeUpdateAnim = viewStub_update_anim.inflate().findViewById(R.id.mViewHomeUpdateAnim);
            mViewHomeUpdateAnim.setOnUpdateAnimListener(new ViewHomeUpdateAnim.OnUpdateAnimListener() {

                @Override
                public void onAnimEnd() {
                    // Clearing the flag lets the next pull start a new animation; the spinner
                    // reset, progress reload and toast go through postRunnable.
                    isSwipeRefresh = false;
                    postRunnable(() -> {
                        mSwipeRefreshLayout.setRefreshing(false);
                        showDBCount();
                        PLToast.showSimple(mContext, "已经是最新题库了");
                    });
                }

                @Override
                public void hasNewQuestion() {
                    // Only clears the flag; the spinner and progress are left as they are.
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

    /**
     * 视频
     */
    private void showShortVideo() {
        // This follows the same lazy inflation as the other sections, and refresh runs on every
        // call.
        if (mViewHomeShortVideo == null) {
            mViewHomeShortVideo = viewStub_short_video.inflate().findViewById(R.id.mViewHomeShortVideo);
        }
        mViewHomeShortVideo.refresh();
    }

    /**
     * 显示题库进度
     */
    void showDBCount() {
        // Reading the subject from preferences keeps this in step with the value most recently
        // stored by switchKm.
        int km_type = LearnPreferences.getLearnKMType();
        mViewHomeBtnLearn.showProgress(km_type);
        mViewHomeBtnExam.showProgress(km_type);
    }

    /**
     * 主页banner广告
     */
    private void showBanner() {
        // The data holds two parallel lists: index 0 has image URLs and index 1 has jump targets
        // at the same positions. When the data is null, the banner stub stays uninflated.
        final List<List<String>> mBannerHomeImageData = BeanStaticParam.get().getBannerHomeImageData();
        if (mBannerHomeImageData == null) {
            return;
        }
        if (mBGABanner == null) {
            mBGABanner = viewStub_banner.inflate().findViewById(R.id.mBGABanner);
        }
        mBGABanner.setAdapter((BGABanner.Adapter<RoundedImageView, String>) (view, viewItem, s, i) -> Glide.with(requireActivity())
                .load(s)
                .centerCrop()
                .dontAnimate()
                .into(viewItem));
        // Auto-play runs only with more than one image; a single URL gives a still banner.
        mBGABanner.setAutoPlayAble(mBannerHomeImageData.get(0).size() > 1);
        mBGABanner.setData(R.layout.view_home_banner_list, mBannerHomeImageData.get(0), null);
        mBGABanner.setDelegate((bgaBanner, viewItem, model, position) -> {
            // A click on item p takes entry p of the second list and passes it to
            // EnumLayoutType.jump.
            String s = mBannerHomeImageData.get(1).get(position);
            EnumLayoutType.jump(mContext, s);
        });
    }

}
