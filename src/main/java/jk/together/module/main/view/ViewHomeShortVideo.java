/*
 * Shows a grid of short technique videos on the home screen and hides itself when the feature is
 * off, the fetch fails or the list is empty. Construction inflates the layout, wires the title and
 * more buttons and calls refresh, which fetches the list and installs a new AdapterVideo on
 * success. Taps on the title or a tile open VideoListPlayerActivity with a playlist that depends
 * on UserPreferences.isNiuBi() and each video's free_ value, where 100 or more shows the VIP
 * badge.
 */
package jk.together.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.FullGridView;
import com.jk.module.library.http.ApiVideo;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.model.BeanStaticParam;
import com.jk.module.library.model.BeanVideoShort;

import java.util.ArrayList;
import java.util.Collections;

import jk.together.R;
import jk.together.module.main.CommLayoutActivity;
import jk.together.module.main.EnumLayoutType;
import jk.together.module.member.OpenVipDialog;
import jk.together.module.video.VideoListPlayerActivity;
import jk.together.storage.UserPreferences;

public class ViewHomeShortVideo extends ConstraintLayout {

    private final String TAG = "ViewHomeShortVideo";
    private AdapterVideo mAdapterVideo;
    private final FullGridView mFullGridView;

    public ViewHomeShortVideo(Context context) {
        this(context, null);
    }

    public ViewHomeShortVideo(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewHomeShortVideo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.view_home_short_video, ViewHomeShortVideo.this);

        mFullGridView = findViewById(R.id.mFullGridView);

        // Before the first successful fetch mAdapterVideo is null, so a tap here does nothing
        // unless isNiuBi() is true, in which case the player starts without a list.
        findViewById(R.id.btn_title).setOnClickListener(v -> {
            if (UserPreferences.isNiuBi()) {
                VideoListPlayerActivity.start();
            } else if (mAdapterVideo != null) {
                VideoListPlayerActivity.start(mAdapterVideo.getData());
            }
        });
        findViewById(R.id.btn_more).setOnClickListener(v -> CommLayoutActivity.start(EnumLayoutType.VIDEO_SHORT_LIST, "技巧小视频"));

        refresh();
    }

    /**
     * Public so the host can re-check the feature flag and reload; each successful fetch replaces
     * the adapter.
     */
    public void refresh() {
        if (BeanStaticParam.isEnableShortVideo()) {
            getData();
        } else {
            setVisibility(GONE);
        }
    }

    private void getData() {
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String url) throws HttpException {
                // hasOldPic is true exactly when isNiuBi() is false.
                boolean hasOldPic = !UserPreferences.isNiuBi();
                return ApiVideo.getShortVideo(1, hasOldPic);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                ArrayList<BeanVideoShort> videoList = (ArrayList<BeanVideoShort>) result;
                // A null or empty list hides the view, the same as a failed request.
                if (videoList != null && videoList.size() > 0) {
                    mAdapterVideo = new AdapterVideo(videoList);
                    mFullGridView.setAdapter(mAdapterVideo);
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                setVisibility(GONE);
            }
        });
    }

    private class AdapterVideo extends BaseAdapter {
        private final ArrayList<BeanVideoShort> data;

        public AdapterVideo(ArrayList<BeanVideoShort> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * Builds the playlist for the title button by keeping items whose free_ is nonzero and
         * below 100, so free_ values 0, 50 and 150 keep only the 50 item; the result is a new list
         * and data is left untouched.
         */
        public ArrayList<BeanVideoShort> getData() {
            ArrayList<BeanVideoShort> videoList = new ArrayList<>();
            for (BeanVideoShort it : data) {
                //过滤掉非法的，或者不是免费的
                if (it.getFree_() != 0 && it.getFree_() < 100) {
                    videoList.add(it);
                }
            }
            return videoList;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BeanVideoShort bean = data.get(position);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_short_video_list, parent, false);

            AppCompatImageView ivIcon = view.findViewById(R.id.iv_icon);
            AppCompatTextView tvTitle = view.findViewById(R.id.tv_title);
            AppCompatTextView tvDuration = view.findViewById(R.id.tv_duration);
            tvTitle.setText(bean.getTitle_());
            tvDuration.setText(bean.getDurationString());
            // The VIP badge shows for free_ of 100 or more.
            view.findViewById(R.id.iv_vip).setVisibility(bean.getFree_() < 100 ? GONE : VISIBLE);

            GlideUtil.show(ivIcon, data.get(position).getFullCoverUrl(), R.mipmap.default_img);
            view.findViewById(R.id.layout).setOnClickListener(v -> {

                // Here every item plays: the tapped video goes first and the rest are copied and
                // shuffled, e.g. tapping C in [A, B, C, D] gives C followed by A, B and D in
                // random order.
                if (UserPreferences.isNiuBi()) {
                    ArrayList<BeanVideoShort> video = new ArrayList<>(data);
                    // remove(int) drops by position, so the tapped bean is taken out before being
                    // re-added at the front.
                    video.remove(position);
                    Collections.shuffle(video);
                    video.add(0, bean);
                    VideoListPlayerActivity.start(video);
                } else {
                    // A tapped video with free_ below 100 plays first, followed by the items
                    // getData would keep except those sharing its id, even if its own free_ is 0;
                    // e.g. with A(50), B(0), C(30), D(150), tapping C gives [C, A], tapping B
                    // gives [B, A, C], and tapping D opens the VIP dialog tagged with this view's
                    // TAG.
                    if (bean.getFree_() < 100) {
                        ArrayList<BeanVideoShort> videos = new ArrayList<>();
                        for (BeanVideoShort it : data) {
                            //过滤掉非法的，或者不是免费的
                            if (it.getFree_() != 0 && it.getFree_() < 100) {
                                if (it.getId_() != bean.getId_()) {
                                    videos.add(it);
                                }
                            }
                        }
                        videos.add(0, bean);
                        VideoListPlayerActivity.start(videos);
                    } else {
                        OpenVipDialog.start(TAG, "开通VIP会员，刷短视频，学答题技巧");
                    }
                }

            });
            return view;
        }
    }

}
