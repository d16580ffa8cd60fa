/*
 * Shows a list of short videos filtered by km type, car type and car sub-type. onViewCreated sets
 * up the list, reads the car type from LearnPreferences, labels the sub-type button and calls
 * request(api_get_video). BaseFragment then passes that request code to doInBackground, onSuccess
 * or onFailure. carType and carTypeSub are shared between the popup menu, the EventBus handler for
 * event 102 and the background call, and every change to them clears the adapter and requests
 * again. A video with no duration opens a web page when tapped.
 */
package jk.together.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jk.module.base.storage.LearnPreferences;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.EnumCarType;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.ApiVideo;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.model.BeanVideoShort;
import com.jk.module.library.ui.web.WebActivity;
import com.kongzue.dialogx.dialogs.PopMenu;
import com.welrotro.recyclerview.AbstractAdapter;
import com.welrotro.recyclerview.AbstractViewHolder;
import com.welrotro.recyclerview.PLLinearLayoutManager;

import java.util.ArrayList;

import jk.together.R;
import jk.together.databinding.FragmentHomeKm23Binding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeKm23Fragment extends BaseFragment {
    public static final String TAG = HomeKm23Fragment.class.getSimpleName();
    public static HomeKm23Fragment newInstance(int kmType) {
        HomeKm23Fragment fragment = new HomeKm23Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("kmType", kmType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private FragmentHomeKm23Binding binding;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentHomeKm23Binding.inflate(inflater, container, false);
        return binding.getRoot();
    }
    /** 视频接口 */
    private final int api_get_video = 18;
    /**
     * Differs from api_get_video only in the first argument passed to ApiVideo.getShortVideo,
     * which is true for this code.
     */
    private final int api_get_video_refresh = 19;
    /**
     * The default when there are no arguments.
     */
    private int kmType = 2;
    /**
     * Created in onViewCreated; the refresh listener, the event handler and the request callbacks
     * all use it.
     */
    private Adapter mAdapter;

    @Override
    public void onViewCreated(@NonNull  View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            kmType = bundle.getInt("kmType", 2);
        }

        mAdapter = new Adapter();
        binding.mRecyclerView.setLayoutManager(new PLLinearLayoutManager(getActivity()));
        binding.mRecyclerView.setAdapterWithLoading(mAdapter);
        // Clears the list before requesting, so stale rows are not shown while the refresh code is
        // loading.
        binding.mRecyclerView.setRefreshListener(() -> {
            mAdapter.clear();
            request(api_get_video_refresh); //刷新视频接口
        });

        // carTypeSub is still null here, so showCarType fills in the default sub-type for this car
        // type before the first request reads it.
        carType = LearnPreferences.getLearnCarTypeEnum();
        showCarType();
        request(api_get_video); //视频接口

        // Only the car and motor types have two sub-types; for any other type the click opens no
        // menu.
        binding.btnSwitchSub.setOnClickListener(v -> {
            String[] titles = null;
            if (carType == EnumCarType.car) {
                titles = new String[]{"手动挡", "自动挡"};
            } else if (carType == EnumCarType.motor) {
                titles = new String[]{"三轮", "两轮"};
            } else {
                return;
            }
            PopMenu.show(binding.btnSwitchSub, titles)
                    .setOverlayBaseView(true)
                    .setAlignGravity(Gravity.END | Gravity.TOP)
                    .setWidth(Common.getPixels(160))
                    .setRootPadding(0,0,Common.getPixels(12 + 4),0)
                    .setOnMenuItemClickListener((popMenu, v1, index) -> {
                        // Maps the menu index to a sub-type code. For example, motor with index 1
                        // gives "E", and showCarType then labels the button with the second title.
                        // Any other index leaves the sub-type unchanged but still reloads.
                        if (index == 0) {
                            carTypeSub = (carType == EnumCarType.car) ? "C1" : "D";
                        } else if (index == 1) {
                            carTypeSub = (carType == EnumCarType.car) ? "C2" : "E";
                        }
                        showCarType();
                        mAdapter.clear();
                        request(api_get_video); //视频接口
                        return false;
                    });
        });
    }

    private EnumCarType carType;
    private String carTypeSub;
    /**
     * Fills an empty sub-type with the default for the car type, then shows the button labeled
     * with the matching title. A sub-type that fits neither title hides the button.
     */
    private void showCarType() {
        if (carType == EnumCarType.car) {
            // TextUtils.isEmpty treats null and "" alike, so both the first call and a blank value
            // set by event 102 get the default.
            if (TextUtils.isEmpty(carTypeSub)) {
                carTypeSub = "C1";
            }
            if (TextUtils.equals(carTypeSub, "C1")) {
                binding.btnSwitchSub.setText("手动挡");
                binding.btnSwitchSub.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(carTypeSub, "C2")) {
                binding.btnSwitchSub.setText("自动挡");
                binding.btnSwitchSub.setVisibility(View.VISIBLE);
            } else {
                binding.btnSwitchSub.setVisibility(View.GONE);
            }
        } else if (carType == EnumCarType.motor) {
            if (TextUtils.isEmpty(carTypeSub)) {
                carTypeSub = "D";
            }
            if (TextUtils.equals(carTypeSub, "D")) {
                binding.btnSwitchSub.setText("三轮");
                binding.btnSwitchSub.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(carTypeSub, "E")) {
                binding.btnSwitchSub.setText("两轮");
                binding.btnSwitchSub.setVisibility(View.VISIBLE);
            } else {
                binding.btnSwitchSub.setVisibility(View.GONE);
            }

        } else {
            // Hides the button but leaves carTypeSub as it is; doInBackground blanks it for bus
            // and truck.
            binding.btnSwitchSub.setVisibility(View.GONE);
        }
    }


    /**************************Lifecycle***************************************/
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
        if (eventId == 102) {
            // Event 102 must carry an EnumCarType as its data, or the cast throws. Car and motor
            // go back to their first sub-type, and any other type gets "".
            carType = (EnumCarType) event.getData();
            if (carType == EnumCarType.car) {
                carTypeSub = "C1";
            } else if (carType == EnumCarType.motor) {
                carTypeSub = "D";
            } else {
                carTypeSub = "";
            }
            showCarType();

            // Clears the list before requesting, so stale rows are not shown while the new car
            // type loads.
            mAdapter.clear();
            request(api_get_video); //视频接口
        }
    }

    /**************************Request**************************************/

    @Override
    public Object doInBackground(int what, String from) throws HttpException {
        // Runs for the two video codes and hands any other code to BaseFragment. The car type is
        // sent as its enum position plus one, so the first constant sends 1; reordering
        // EnumCarType changes what is sent. carType must be non-null here, which onViewCreated
        // sets up before the first request.
        if (what == api_get_video || what == api_get_video_refresh) {
            if (carType == EnumCarType.bus || carType == EnumCarType.truck) {
                carTypeSub = "";
            }
            return ApiVideo.getShortVideo(
                    what == api_get_video_refresh,
                    kmType,
                    carType.ordinal() + 1,
                    1,
                    9999,
                    false,
                    carTypeSub);
        }
        return super.doInBackground(what, from);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int what, Object result) {
        if (what == api_get_video || what == api_get_video_refresh) {
            ArrayList<BeanVideoShort> listVideoHot = (ArrayList<BeanVideoShort>) result;
            // A non-empty result replaces the rows and adds a bottom spacer of
            // Common.getPixels(96). A null or empty result shows the empty state instead.
            if (listVideoHot != null && listVideoHot.size() > 0) {
                mAdapter.clear();
                mAdapter.addAll(listVideoHot);
                mAdapter.addFooterSpace(Common.getPixels(96));
            } else {
                mAdapter.showEmpty();
            }
        }

        // BaseFragment's onSuccess runs for every code, including after the video codes are
        // handled.
        super.onSuccess(what, result);
    }

    @Override
    public void onFailure(int what, int resultCode, Object result) {
        // For the two video codes, onFailure shows the adapter's error state and does not call
        // BaseFragment; other codes go to the superclass.
        if (what == api_get_video || what == api_get_video_refresh) {
            mAdapter.showError();
        } else {
            super.onFailure(what, resultCode, result);
        }
    }

    /**************************ViewHolder***********************************/
    private static class ViewHolder extends AbstractViewHolder<BeanVideoShort> {
        public final View layout;
        private final AppCompatImageView iv_cover;
        private final AppCompatImageView ic_play;

        private final AppCompatTextView tv_title;
        private final AppCompatTextView tv_title_sub;
        private final AppCompatTextView tv_duration;
        public final View iv_vip;

        ViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.video_km23_list);
            layout = itemView.findViewById(R.id.layout);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            ic_play = itemView.findViewById(R.id.ic_play);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title_sub = itemView.findViewById(R.id.tv_title_sub);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            iv_vip = itemView.findViewById(R.id.iv_vip);
        }

        @Override
        public void setData(BeanVideoShort video) {
            this.tv_title.setText(video.getTitle_());
            this.tv_title_sub.setText(video.getQuestion_title_());
            // A duration of zero or less hides both the duration and the play icon. These are the
            // rows that open a web page when tapped.
            if(video.getDuration_() <= 0) {
                this.tv_duration.setText("");
                this.tv_duration.setVisibility(View.GONE);
                this.ic_play.setVisibility(View.GONE);
            } else {
                this.tv_duration.setText(video.getDurationString());
                this.tv_duration.setVisibility(View.VISIBLE);
                this.ic_play.setVisibility(View.VISIBLE);
            }
            // With no cover, the default image is set directly. Otherwise GlideUtil loads the full
            // cover URL with the default image as placeholder.
            if (!TextUtils.isEmpty(video.getCover_())) {
                GlideUtil.show(iv_cover, video.getFullCoverUrl(), R.mipmap.default_img);
            } else {
                iv_cover.setImageResource(R.mipmap.default_img);
            }
            // The badge shows when free_ is at least 100; for example, 99 hides it and 100 shows
            // it.
            this.iv_vip.setVisibility(video.getFree_() >= 100 ? View.VISIBLE : View.GONE);

        }
    }

    /**************************Adapter***************************************/
    private class Adapter extends AbstractAdapter<BeanVideoShort, ViewHolder> {
        @Override
        protected ViewHolder onNewCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent);
        }

        @Override
        protected void onNewBindViewHolder(ViewHolder holder, int position) {
            BeanVideoShort data = get(position);
            holder.setData(data);
            // The listener is set again on every bind, so a recycled holder acts on its current
            // item. Rows with a positive duration get a listener that does nothing.
            holder.layout.setOnClickListener(v -> {
               if (data.getDuration_() <= 0) {
                   // The page address is BaseAction.getOSSPath() followed directly by the item's
                   // jump type.
                   WebActivity.start(BaseAction.getOSSPath() + data.getJump_type_());
               }
            });
        }
    }
}
