/*
 * Builds the home page for one km type, which newInstance stores in the arguments and
 * onViewCreated reads back. The page shows a banner, learn and exam progress, and, if
 * BeanStaticParam allows it for the km type, a short-video section. The banner, update animation
 * and short-video views sit in ViewStubs and are inflated the first time they are needed; a null
 * field means "not yet inflated for this view hierarchy". Pull-to-refresh does not reload data. It
 * starts the update animation, whose listener clears isSwipeRefresh and redraws the progress
 * counts. EventBus is registered in onResume and unregistered in onDestroy, and events 101, 102
 * and 103 redraw the counts.
 */
package jk.together.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.jk.module.base.module.main.EnumLayoutType;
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
import jk.together.databinding.FragmentHomeKm14Binding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeKm14Fragment extends BaseFragment {
    public static final String TAG = HomeKm14Fragment.class.getSimpleName();
    private BGABanner mBGABanner;
    private ViewHomeUpdateAnim mViewHomeUpdateAnim;
    private ViewHomeShortVideo mViewHomeShortVideo;
    /**
     * Defaults to 1 when there are no arguments; only the value 1 makes onViewCreated show the
     * extra cards.
     */
    private int kmType = 1;

    /**
     * The km type travels in the arguments under "kmType", the same key onViewCreated reads, so it
     * is restored when the system re-creates the fragment.
     */
    public static HomeKm14Fragment newInstance(int kmType) {
        HomeKm14Fragment fragment = new HomeKm14Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("kmType", kmType);
        fragment.setArguments(bundle);
        return fragment;
    }


    private FragmentHomeKm14Binding binding;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentHomeKm14Binding.inflate(inflater, container, false);

        binding.mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.material_colors));
        // The handler hides the spinner at once because no real reload happens here. Setting
        // isSwipeRefresh first makes later pulls do nothing until an animation callback clears it.
        binding.mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (!isSwipeRefresh) {
                isSwipeRefresh = true;
                binding.mSwipeRefreshLayout.setRefreshing(false);
                showUpdateAnim();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull  View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            kmType = bundle.getInt("kmType", 1);
        }

        // Only km type 1 makes these three views visible; any other value leaves them as the
        // layout declares.
        if (kmType == 1) {
            binding.mSanliCard.setVisibility(View.VISIBLE);
            binding.lineSanliXF.setVisibility(View.VISIBLE);
            binding.mXFCard.setVisibility(View.VISIBLE);
        }

        binding.mViewHomeBtnLearn.setActivity(requireActivity());
        binding.mViewHomeShare.setActivity(requireActivity());
        // Views found on an earlier view hierarchy belong to its stubs. Clearing the references
        // makes showBanner, showShortVideo and showUpdateAnim inflate the stubs of this one.
        mBGABanner = null;
        mViewHomeUpdateAnim = null;
        // A flag left true by an unfinished animation on an earlier view would otherwise block
        // every pull on this one.
        isSwipeRefresh = false;
        showBanner();
        showDBCount();

        // Cleared before the check so that, when short video is disabled, event 102 finds null and
        // has nothing to hide.
        mViewHomeShortVideo = null;
        if (BeanStaticParam.isEnableShortVideo(kmType)) {
            showShortVideo();
        }

    }

    /**
     * Is true from a pull until hasNewQuestion, onUpdateOver or onAnimEnd runs; while it is true,
     * the refresh handler ignores further pulls.
     */
    private boolean isSwipeRefresh;



    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the isRegistered check stops a
        // second registration. Because unregistering waits until onDestroy, events also arrive
        // while the fragment is paused or stopped.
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

        // For event 102, showShortVideo inflates the stub if it is still null, so the field is
        // non-null on the next line. If the feature is disabled, an already inflated section is
        // hidden.
        if (eventId == 102) {
            showDBCount();
            if (BeanStaticParam.isEnableShortVideo(kmType)) {
                showShortVideo();
                mViewHomeShortVideo.setVisibility(View.VISIBLE);
            } else if (mViewHomeShortVideo != null) {
                mViewHomeShortVideo.setVisibility(View.GONE);
            }
        } else if (eventId == 101) {
            showDBCount();
        } else if (eventId == 103) {
            showDBCount();
        }
    }

    /*******************顺序练习、章节练习及模拟考试数据库更新动画**********************************/
    private void showUpdateAnim() {
        // A ViewStub can be inflated only once, so the null field is what keeps this from running
        // twice for the same hierarchy.
        if (mViewHomeUpdateAnim == null) {
            View inflate = binding.viewStubUpdateAnim.inflate();
            mViewHomeUpdateAnim = inflate.findViewById(R.id.mViewHomeUpdateAnim);
            mViewHomeUpdateAnim.setOnUpdateAnimListener(new ViewHomeUpdateAnim.OnUpdateAnimListener() {
                public void hasNewQuestion() {
                    isSwipeRefresh = false;
                }

                @Override
                public void onUpdateOver() {
                    isSwipeRefresh = false;
                    postRunnable(() -> {
                        binding.mSwipeRefreshLayout.setRefreshing(false);
                        showDBCount();
                    });
                }

                @Override
                public void onAnimEnd() {
                    isSwipeRefresh = false;
                    postRunnable(() -> {
                        binding.mSwipeRefreshLayout.setRefreshing(false);
                        showDBCount();
                        PLToast.showSimple(mContext, "已经是最新题库了");
                    });
                }
            });
        }
        // Runs on every pull, whether or not the stub was just inflated.
        mViewHomeUpdateAnim.startAnim();
    }

    private void showShortVideo() {
        if (mViewHomeShortVideo == null) {
            View inflate = binding.viewStubShortVideo.inflate();
            mViewHomeShortVideo = inflate.findViewById(R.id.mViewHomeShortVideo);
        }
        // Reloads content for the current km type on every call, including event 102.
        mViewHomeShortVideo.refresh(kmType);
    }

    /**
     * Package-private and called from view setup, the event handler and the animation callbacks,
     * so the counts follow every data change.
     */
    void showDBCount() {
        binding.mViewHomeBtnLearn.showProgress(kmType);
        binding.mViewHomeBtnExam.showProgress(kmType);
    }


    /***************************顶部大图**********************************************/
    private void showBanner() {
        // The data holds two parallel lists: list 0 has image addresses and list 1 has jump types
        // at the same positions. If the data is null, the method returns before inflating, so the
        // banner stub stays hidden.
        List<List<String>> bannerHomeImageData = BeanStaticParam.get().getBannerHomeImageData(kmType);
        if (bannerHomeImageData == null) {
            return;
        }

        if (mBGABanner == null) {
            View inflate = binding.viewStubBanner.inflate();
            mBGABanner = inflate.findViewById(R.id.mBGABanner);
        }
        mBGABanner.setAdapter((BGABanner.Adapter<RoundedImageView, String>) (banner, itemView, model, position) -> {
            Glide.with(requireActivity()).load(model).centerCrop().dontAnimate().into(itemView);
        });

        // Autoplay only when there are two or more images; a single image stays still.
        mBGABanner.setAutoPlayAble(bannerHomeImageData.get(0).size() > 1);
        mBGABanner.setData(R.layout.view_home_banner_list, bannerHomeImageData.get(0), null);
        mBGABanner.setDelegate((BGABanner.Delegate<RoundedImageView, String>) (banner, itemView, model, position) -> {
            // The tapped position indexes list 1, so list 1 needs at least as many entries as list
            // 0.
            String jumpType = bannerHomeImageData.get(1).get(position);
            EnumLayoutType.jump(mContext, jumpType);
        });
    }


}
