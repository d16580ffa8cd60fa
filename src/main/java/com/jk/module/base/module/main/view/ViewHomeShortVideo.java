/*
 * Shows a grid of short videos on the home screen and opens the video player or a VIP prompt when
 * one is tapped. refresh(kmType) fetches the list off the main thread and, on a non-empty result,
 * replaces the grid adapter. The adapter is also the source of the list that the first "more"
 * button passes to the player. Items whose getFree_() is below 100 are treated as free: they get
 * no VIP badge and are the only ones played for users who are not isNiuBi. Other items open the
 * VIP dialog instead.
 */
package com.jk.module.base.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jk.module.base.R;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.member.OpenVipDialog;
import com.jk.module.base.module.video.VideoListPlayerActivity;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.view.FullGridView;
import com.jk.module.library.http.ApiVideo;
import com.jk.module.library.http.network.AsyncTaskManager;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.network.OnDataListener;
import com.jk.module.library.model.BeanVideoShort;

import java.util.ArrayList;
import java.util.Collections;

public class ViewHomeShortVideo extends ConstraintLayout {
    private final String TAG = "ViewHomeShortVideo";
    private final FullGridView mFullGridView;
    /**
     * Null until the first refresh returns a non-empty list. The first "more" button checks for
     * that and falls back to the player with no list.
     */
    private AdapterVideo mAdapterVideo;

    public ViewHomeShortVideo(Context context) {
        this(context, null);
    }

    public ViewHomeShortVideo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewHomeShortVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.view_home_short_video, this);
        mFullGridView = findViewById(R.id.mFullGridView);
        findViewById(R.id.btn_more_1).setOnClickListener(v -> {
            // isNiuBi users, or a grid with no data yet, get the player's own list. Everyone else
            // gets only the free items currently shown.
            if (UserPreferences.isNiuBi() || mAdapterVideo == null) {
                VideoListPlayerActivity.start();
            } else {
                VideoListPlayerActivity.start(mAdapterVideo.getData());
            }
        });
        findViewById(R.id.btn_more_2).setOnClickListener(v -> CommLayoutActivityBase.start(EnumLayoutType.VIDEO_SHORT_LIST, "技巧小视频"));
    }

    public void refresh(int kmType) {
        // The third argument is the inverse of isNiuBi, so the two kinds of user request different
        // lists. Failures are ignored and leave the grid as it was.
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return ApiVideo.getShortVideo(kmType, 1, !UserPreferences.isNiuBi());
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                ArrayList<BeanVideoShort> data = (ArrayList<BeanVideoShort>) result;
                // A null or empty result keeps the previous adapter, so an earlier list stays
                // visible rather than being cleared.
                if (data != null && data.size() > 0) {
                    mAdapterVideo = new AdapterVideo(data);
                    mFullGridView.setAdapter(mAdapterVideo);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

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
         * Builds a new list on each call containing only items with getFree_() below 100, in their
         * original order. For example, free values 0, 100 and 50 give the first and third items.
         */
        public ArrayList<BeanVideoShort> getData() {
            ArrayList<BeanVideoShort> retData = new ArrayList<>();
            for (BeanVideoShort bvs : data) {
                if (bvs.getFree_() < 100) {
                    retData.add(bvs);
                }
            }
            return retData;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view-holder reuse: child views are looked up once per inflated row and
            // cached in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_home_short_video_list, parent, false);
                holder.layout = convertView.findViewById(R.id.layout);
                holder.iv_icon = convertView.findViewById(R.id.iv_icon);
                holder.tv_title = convertView.findViewById(R.id.tv_title);
                holder.tv_duration = convertView.findViewById(R.id.tv_duration);
                holder.iv_vip = convertView.findViewById(R.id.iv_vip);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BeanVideoShort bvs = data.get(position);
            holder.tv_title.setText(bvs.getTitle_());
            holder.tv_duration.setText(bvs.getDurationString());
            // The badge hides on the same threshold used in the click handler and getData, which
            // keeps the badge consistent with which items play.
            holder.iv_vip.setVisibility(bvs.getFree_() < 100 ? View.GONE : View.VISIBLE);
            GlideUtil.show(holder.iv_icon, data.get(position).getFullCoverUrl(), R.mipmap.default_img);
            // The listener is set again on every getView call, so a recycled row always acts for
            // its current position and item.
            holder.layout.setOnClickListener(v -> {
                if (UserPreferences.isNiuBi()) {
                    // isNiuBi users get every item, with the tapped one first and the rest
                    // shuffled. Tapping C in [A,B,C,D] might give [C,B,D,A]. Removing by position
                    // before the shuffle keeps C from appearing twice.
                    ArrayList<BeanVideoShort> tempData = new ArrayList<>(data);
                    tempData.remove(position);
                    Collections.shuffle(tempData);
                    tempData.add(0, bvs);
                    VideoListPlayerActivity.start(tempData);
                } else {
                    if (bvs.getFree_() < 100) {
                        // Other items are skipped by id rather than by position, so the tapped
                        // video leads and no copy of it follows. Tapping B in free items [A,B,C]
                        // gives [B,A,C].
                        ArrayList<BeanVideoShort> tempData = new ArrayList<>();
                        for (BeanVideoShort bvs2 : data) {
                            if (bvs2.getFree_() < 100 && bvs2.getId_() != bvs.getId_())
                                tempData.add(bvs2);
                        }
                        tempData.add(0, bvs);
                        VideoListPlayerActivity.start(tempData);
                    } else {
                        // TAG is passed to the dialog along with the prompt text.
                        OpenVipDialog.start(TAG, "开通VIP会员，刷短视频，学答题技巧");
                    }
                }
            });
            return convertView;
        }

        private final class ViewHolder {
            private View layout;
            private AppCompatImageView iv_icon;
            private AppCompatTextView tv_title, tv_duration, iv_vip;
        }
    }
}
