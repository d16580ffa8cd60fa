/*
 * Plays a live video stream full screen, with a scrolling chat list, a like counter and a strip of
 * online users. onCreate builds the views, the player and four timers that reschedule themselves.
 * It then either plays the room passed in the intent or fetches one through request, whose
 * onSuccess or onFailure leads to startPlayLive. startPlayLive points the player at the room's
 * stream URL, then initSocket connects to the room's message server when the room names one.
 * Socket traffic reaches onMessageEventPosting as events, which add chat rows and update the user
 * strip on the UI thread, and onDestroy cancels the timers, logs out of a known room and releases
 * the player.
 */
package com.jk.module.base.module.live;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Chronometer;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.jk.module.base.R;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.course.CourseFilterFragment;
import com.jk.module.base.module.course.EnumCourseType;
import com.jk.module.base.module.live.adapter.LiveAdapterChat;
import com.jk.module.base.module.live.dialog.LiveCommentInputDialog;
import com.jk.module.base.module.live.dialog.LivePopupMore;
import com.jk.module.base.module.live.dialog.LiveSettingDialog;
import com.jk.module.base.module.live.model.BeanLiveChat;
import com.jk.module.base.module.live.view.LiveOnlineUser;
import com.jk.module.base.module.main.CommLayoutActivityBase;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.member.OpenVipDialog;
import com.jk.module.base.storage.DefaultPreferences;
import com.jk.module.base.storage.LivePreferences;
import com.jk.module.base.storage.UserPreferences;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.BaseDataSynEvent;
import com.jk.module.library.common.utils.Common;
import com.jk.module.library.common.utils.GlideUtil;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.utils.UtilTime;
import com.jk.module.library.common.view.BaseActivity;
import com.jk.module.library.common.view.like.LikeButton;
import com.jk.module.library.common.view.like.OnLikeListener;
import com.jk.module.library.http.ApiVideo;
import com.jk.module.library.http.network.HttpException;
import com.jk.module.library.http.response.GetLiveRoomResponse;
import com.jk.module.library.model.BeanLiveRoom;
import com.jk.module.library.model.BeanStaticParam;
import com.jk.module.library.storage.BaseDefaultPreferences;
import com.jk.module.library.webrtc.BeanSocketData;
import com.jk.module.library.webrtc.EnumSocketMsgType;
import com.jk.module.library.webrtc.SocketManager;

import java.util.ArrayList;

public class LiveActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = LiveActivity.class.getSimpleName();
    /**
     * Request tag passed to request and matched in doInBackground, onSuccess and onFailure to
     * route the room lookup.
     */
    private final int _api_getLiveRoom = 18;
    /**
     * Room being shown, null until the intent extra or the lookup supplies one; startPlayLive and
     * onSuccess build a local room when none arrives, and the like listener and onDestroy check
     * for null.
     */
    private BeanLiveRoom mBeanLiveRoom;
    private LiveAdapterChat mAdapter;
    private AliPlayer aliPlayer;
    /**
     * Surface wrapping the TextureView's texture, created when the texture becomes available and
     * released when it is destroyed.
     */
    private Surface mSurface;
    /**
     * Wall-clock time of onCreate in milliseconds; onDestroy turns the elapsed time into whole
     * seconds for the logout call.
     */
    private long joinTime;
    /**
     * Seconds left on the open_vip_time countdown, read from LivePreferences and lowered by one on
     * each chronometer tick.
     */
    private int downTimeSec;
    private View mProgressBar;
    private LiveOnlineUser mLiveOnlineUser;
    private RecyclerView mRecyclerView;
    private AppCompatImageView imgRedpackage;
    private AppCompatTextView live_like_count;
    private AppCompatTextView tv_empty;
    /**
     * Each timer has its own main-looper Handler and Runnable, so removeHandler can cancel each
     * one by identity and every callback touches views on the UI thread.
     */
    private final Handler mHandlerJoin = new Handler(Looper.getMainLooper());
    private final Handler mHandlerLike = new Handler(Looper.getMainLooper());
    private final Handler mHandlerVIP = new Handler(Looper.getMainLooper());
    private final Handler mHandlerExam = new Handler(Looper.getMainLooper());
    private final Runnable mRunnableJoin = this::createJoin;
    private final Runnable mRunnableLike = this::createLike;
    private final Runnable mRunnableVIP = this::createOpenVip;
    private final Runnable mRunnableExam = this::createExamScore;
    /**
     * Lower and upper bounds, in seconds, passed to Common.getRandom for the delay before the next
     * simulated join or leave; the next three arrays do the same for likes, VIP rows and
     * exam-score rows. A draw of 5 becomes 5 * 1000L = 5000 ms.
     */
    private final int[] randomSecJoin = new int[]{3, 8};
    private final int[] randomSecLike = new int[]{15, 30};
    private final int[] randomSecVIP = new int[]{60, 180};
    private final int[] randomSecExam = new int[]{25, 45};
    /**
     * Running offset handed to mLiveOnlineUser: each simulated arrival raises it by one and each
     * simulated departure lowers it by one, so in, in, out leaves 1; remote joins pass the current
     * value unchanged.
     */
    private int adjustUserNum = 0;

    public LiveActivity() {

    }

    /**
     * Starts with no room, so onCreate fetches one through the lookup.
     */
    public static void start() {
        start(null);
    }

    /**
     * The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed for
     * startActivity; the room travels as a Serializable extra under "data" and may be null.
     */
    public static void start(BeanLiveRoom room) {
        Intent intent = new Intent(BaseApp.getContext(), LiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", room);
        BaseApp.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity);
        Common.setNavigationBarColorBlack(getWindow());
        // The layout extends behind the status bar, which is made transparent, so the video can
        // fill the whole screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        mBeanLiveRoom = (BeanLiveRoom) getIntent().getSerializableExtra("data");
        joinTime = System.currentTimeMillis();
        // initView and initPlayer must run before startPlayLive, which writes live_like_count and
        // imgRedpackage and feeds aliPlayer; the timers start whether or not a room is known yet.
        initView();
        initPlayer();
        initHandler();
        if (mBeanLiveRoom == null) {
            request(_api_getLiveRoom);
        } else {
            startPlayLive();
        }
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled first so no queued callback adds rows after the activity is torn
        // down.
        removeHandler();
        super.onDestroy();
        // Time in the room is sent in whole seconds, e.g. 95 400 ms elapsed / 1000 = 95.
        if (mBeanLiveRoom != null)
            SocketManager.getInstance().logout(mBeanLiveRoom.getLiveRoomId(), "退出页面", (System.currentTimeMillis() - joinTime) / 1000);
        if (aliPlayer != null) {
            aliPlayer.stop();
            aliPlayer.release();
        }
    }

    private void initView() {
        mLiveOnlineUser = findViewById(R.id.mLiveOnlineUser);
        mRecyclerView = findViewById(R.id.live_message);
        imgRedpackage = findViewById(R.id.image_redpackage);
        Chronometer openVipTime = findViewById(R.id.open_vip_time);
        live_like_count = findViewById(R.id.live_like_count);
        mProgressBar = findViewById(R.id.mProgressBar);

        AppCompatImageButton btn_more_live = findViewById(R.id.btn_more_live);
        tv_empty = findViewById(R.id.tv_empty);

        AppCompatTextView btn_bottom_comment = findViewById(R.id.btn_bottom_comment);
        AppCompatImageButton btn_bottom_more = findViewById(R.id.btn_bottom_more);

        findViewById(R.id.btn_finish).setOnClickListener(this);
        findViewById(R.id.btn_bottom_emoji).setOnClickListener(this);
        openVipTime.setOnClickListener(this);
        imgRedpackage.setOnClickListener(this);
        btn_more_live.setOnClickListener(this);

        // The red package and the countdown are shown only when isNiuBi is false; otherwise they
        // keep their layout visibility and no ticking starts.
        if (!UserPreferences.isNiuBi()) {
            imgRedpackage.setVisibility(View.VISIBLE);
            openVipTime.setVisibility(View.VISIBLE);
            downTimeSec = LivePreferences.getOpenVIPLastTime();
            // Each tick lowers downTimeSec before formatting it, so a start value of 3 shows 2, 1
            // and 0, and the tick after that finds 0 and stops the chronometer.
            openVipTime.setOnChronometerTickListener(chronometer -> {
                if (downTimeSec == 0) {
                    chronometer.stop();
                } else {
                    chronometer.setText("剩余" + UtilTime.convert_sec_hhmmss(--downTimeSec));
                }
            });
            openVipTime.start();
        }
        btn_more_live.setVisibility(View.VISIBLE);
        // The comment and bottom-more buttons get listeners only when live comments are enabled;
        // otherwise they are hidden and never clickable.
        if (BeanStaticParam.isEnableCommentLive()) {
            btn_bottom_more.setVisibility(View.VISIBLE);
            btn_bottom_comment.setVisibility(View.VISIBLE);
            btn_bottom_more.setOnClickListener(this);
            btn_bottom_comment.setOnClickListener(this);
        } else {
            btn_bottom_more.setVisibility(View.GONE);
            btn_bottom_comment.setVisibility(View.GONE);
        }

        LikeButton like_button = findViewById(R.id.live_like_button);
        like_button.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (mBeanLiveRoom == null) {
                    likeButton.setLiked(false);
                    return;
                }
                SendApiController.getInstance().addCountLiveRoom(mBeanLiveRoom.getLiveId());
                mBeanLiveRoom.setDz_count_(mBeanLiveRoom.getDz_count_() + 1);
                live_like_count.setText(String.valueOf(mBeanLiveRoom.getDz_count_()));
                sendLiveMsg(EnumSocketMsgType.MSG_LIKE, "");
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (mBeanLiveRoom == null) {
                    return;
                }
                mBeanLiveRoom.setDz_count_(mBeanLiveRoom.getDz_count_() - 1);
                live_like_count.setText(String.valueOf(mBeanLiveRoom.getDz_count_()));
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LiveAdapterChat(this);
        mRecyclerView.setAdapter(mAdapter);

        // Stacking from the end keeps the newest rows at the bottom of the list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        mAdapter = new LiveAdapterChat(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The list opens with the join row built with true; simulated arrivals in createJoin use
        // false.
        mAdapter.add(BeanLiveChat.createJoin(true));
    }

    private void initPlayer() {
        aliPlayer = AliPlayerFactory.createAliPlayer(mContext);
        aliPlayer.setTraceId(DefaultPreferences.getOaid());
        // Auto-play is on and the prepared listener also calls start, so playback begins once
        // preparation ends; errors and completion stop the player and nothing here restarts it.
        aliPlayer.setAutoPlay(true);
        aliPlayer.setOnErrorListener(errorInfo -> aliPlayer.stop());
        aliPlayer.setOnPreparedListener(() -> aliPlayer.start());
        aliPlayer.setOnCompletionListener(() -> aliPlayer.stop());
        // The progress bar follows buffering, shown at loading begin and hidden at loading end.
        aliPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {
                mProgressBar.setVisibility(View.GONE);
            }
        });

        TextureView mTextureView = findViewById(R.id.mTextureView);
        // The player has no output until the texture exists: setSurface attaches the new Surface,
        // and size changes are forwarded through surfaceChanged.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                mSurface = new Surface(surfaceTexture);
                aliPlayer.setSurface(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                aliPlayer.surfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The player is detached before the Surface is released, so it no longer holds the
                // Surface being freed.
                if (aliPlayer != null) {
                    aliPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    private void initSocket() {
        // With no message server URL, no socket is opened and the online count is a random value
        // from getRandom(100, 150); otherwise the server and room id are stored in LivePreferences
        // before connecting with the current user id.
        if (TextUtils.isEmpty(mBeanLiveRoom.getUrl_msg_())) {
            mLiveOnlineUser.setRealUserCount(Common.getRandom(100, 150));
        } else {
            LivePreferences.setMsgServer(mBeanLiveRoom.getUrl_msg_(), mBeanLiveRoom.getLiveRoomId());
            SocketManager.getInstance().connect(mBeanLiveRoom.getUrl_msg_(), mBeanLiveRoom.getLiveRoomId(), BaseDefaultPreferences.getUserId());
        }
    }

    private void sendLiveMsg(EnumSocketMsgType msgType, String msgTxt) {
        // The message is sent first; text and like messages are then echoed into the list locally,
        // other types are only sent, and the list scrolls to its last index.
        SocketManager.getInstance().sendMsg(mBeanLiveRoom.getLiveRoomId(), msgType, msgTxt);
        if (msgType == EnumSocketMsgType.MSG_TXT) {
            mAdapter.add(BeanLiveChat.createMsg(msgTxt));
        } else if (msgType == EnumSocketMsgType.MSG_LIKE) {
            mAdapter.add(BeanLiveChat.createLike(true));
        }
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    private void initHandler() {
        // Each timer gets its own random first delay, e.g. the join timer fires between 3 and 8
        // seconds after onCreate.
        mHandlerJoin.postDelayed(mRunnableJoin, Common.getRandom(randomSecJoin[0], randomSecJoin[1]) * 1000L);
        mHandlerLike.postDelayed(mRunnableLike, Common.getRandom(randomSecLike[0], randomSecLike[1]) * 1000L);
        mHandlerVIP.postDelayed(mRunnableVIP, Common.getRandom(randomSecVIP[0], randomSecVIP[1]) * 1000L);
        mHandlerExam.postDelayed(mRunnableExam, Common.getRandom(randomSecExam[0], randomSecExam[1]) * 1000L);
    }

    private void removeHandler() {
        // Handler.hasCallbacks exists only from API 29, so older devices call removeCallbacks
        // directly, which does nothing when no matching callback is queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mHandlerJoin.hasCallbacks(mRunnableJoin)) {
                mHandlerJoin.removeCallbacks(mRunnableJoin);
            }
            if (mHandlerLike.hasCallbacks(mRunnableLike)) {
                mHandlerLike.removeCallbacks(mRunnableLike);
            }
            if (mHandlerVIP.hasCallbacks(mRunnableVIP)) {
                mHandlerVIP.removeCallbacks(mRunnableVIP);
            }
            if (mHandlerExam.hasCallbacks(mRunnableExam)) {
                mHandlerExam.removeCallbacks(mRunnableExam);
            }
        } else {
            mHandlerJoin.removeCallbacks(mRunnableJoin);
            mHandlerLike.removeCallbacks(mRunnableLike);
            mHandlerVIP.removeCallbacks(mRunnableVIP);
            mHandlerExam.removeCallbacks(mRunnableExam);
        }
    }

    private void startPlayLive() {
        // A null room here means the lookup failed or returned an unsuccessful response, so a
        // local room is built with a random like count from 1000 to 1500, id 1 and a fixed stream
        // URL.
        if (mBeanLiveRoom == null) {
            mBeanLiveRoom = new BeanLiveRoom();
            mBeanLiveRoom.setDz_count_(Common.getRandom(1000, 1500));
            mBeanLiveRoom.setId_(1);
            mBeanLiveRoom.setUrl_("rtmp://stream.example/app/live");
        }
        if (!UserPreferences.isNiuBi()) {
            // When getUrl_redpackage_ is empty the bundled image is shown; otherwise GlideUtil
            // loads getUrl_pay_image_full with the bundled image as fallback.
            if (TextUtils.isEmpty(mBeanLiveRoom.getUrl_redpackage_())) {
                imgRedpackage.setImageResource(R.mipmap.live_pay_redpackage);
            } else {
                GlideUtil.show(imgRedpackage, mBeanLiveRoom.getUrl_pay_image_full(), R.mipmap.live_pay_redpackage);
            }
        }
        live_like_count.setText(String.valueOf(mBeanLiveRoom.getDz_count_()));
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(mBeanLiveRoom.getUrl_());
        aliPlayer.setDataSource(urlSource);
        // prepare leads to the prepared listener, which starts playback; the socket is set up only
        // after the player has its source.
        aliPlayer.prepare();
        initSocket();
    }

    private void createJoin() {
        // An odd draw while getCount() is at least 3 simulates a departure; every other case
        // simulates an arrival. The arrival row is skipped in low-message mode, but the user strip
        // is still updated, and the timer always reposts itself.
        if (Common.getRandom(1, 10) % 2 != 0 && mLiveOnlineUser.getCount() >= 3) {
            mLiveOnlineUser.userOut(--adjustUserNum);
        } else {
            if (!LivePreferences.isLowMsg()) {
                mAdapter.add(BeanLiveChat.createJoin(false));
                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            }
            mLiveOnlineUser.userIn(++adjustUserNum);
        }
        mHandlerJoin.postDelayed(mRunnableJoin, Common.getRandom(randomSecJoin[0], randomSecJoin[1]) * 1000L);
    }

    private void createLike() {
        // In normal mode every tick adds a simulated like row; in low-message mode only an even
        // draw does, which thins the rows. The timer reposts itself either way.
        if (!LivePreferences.isLowMsg() || Common.getRandom(1, 10) % 2 == 0) {
            mAdapter.add(BeanLiveChat.createLike(false));
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
        mHandlerLike.postDelayed(mRunnableLike, Common.getRandom(randomSecLike[0], randomSecLike[1]) * 1000L);
    }

    private void createOpenVip() {
        // Same gating as createLike, for simulated VIP-opening rows on their own 60 to 180 second
        // cycle.
        if (!LivePreferences.isLowMsg() || Common.getRandom(1, 10) % 2 == 0) {
            mAdapter.add(BeanLiveChat.createOpenVip());
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
        mHandlerVIP.postDelayed(mRunnableVIP, Common.getRandom(randomSecVIP[0], randomSecVIP[1]) * 1000L);
    }

    private void createExamScore() {
        // Same gating as createLike, for simulated exam-score rows on a 25 to 45 second cycle.
        if (!LivePreferences.isLowMsg() || Common.getRandom(1, 10) % 2 == 0) {
            mAdapter.add(BeanLiveChat.createExamScore());
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
        mHandlerExam.postDelayed(mRunnableExam, Common.getRandom(randomSecExam[0], randomSecExam[1]) * 1000L);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; the emoji button reaches a branch with no action.
        int _id = v.getId();
        if (_id == R.id.btn_finish) {
            finish();
        } else if (_id == R.id.btn_bottom_emoji) {

        } else if (_id == R.id.btn_bottom_comment) {
            // Text confirmed in the comment dialog is sent as MSG_TXT, which also echoes it into
            // the list.
            new LiveCommentInputDialog(mContext, msgTxt -> sendLiveMsg(EnumSocketMsgType.MSG_TXT, msgTxt)).show();
        } else if (_id == R.id.btn_bottom_more) {
            // Only position 1 of the popup does anything, opening the settings dialog; the popup
            // sits at the bottom-end corner, offset by 16 and 48 converted through
            // Common.getPixels.
            LivePopupMore livePopupMore = new LivePopupMore(mContext, pos -> {
                if (pos == 1) {
                    new LiveSettingDialog(mContext).show();
                }
            });
            livePopupMore.showAtLocation(v, Gravity.BOTTOM | Gravity.END
                    , Common.getPixels(16), Common.getPixels(48));
        } else if (_id == R.id.open_vip_time || _id == R.id.image_redpackage) {
            // Both the countdown and the red package open the same VIP dialog, tagged with this
            // activity's class name.
            OpenVipDialog.start(TAG);
        } else if (_id == R.id.btn_more_live) {
            // Opens the shared layout activity on the course filter, preset to the video course
            // type.
            CommLayoutActivityBase.start(EnumLayoutType.COURSE_FILTER, "", CourseFilterFragment.getBundle(EnumCourseType.VIDEO.getType()));
        }
    }

    @Override
    public Object doInBackground(int tag, String json) throws HttpException {
        if (tag == _api_getLiveRoom) {
            return ApiVideo.getFreeLiveRoom();
        }
        return super.doInBackground(tag, json);
    }

    @Override
    public void onSuccess(int tag, Object data) {
        if (tag == _api_getLiveRoom) {
            mProgressBar.setVisibility(View.GONE);
            GetLiveRoomResponse roomResponse = (GetLiveRoomResponse) data;
            if (roomResponse.isSucc()) {
                ArrayList<BeanLiveRoom> arrayList = roomResponse.getData();
                if (arrayList.size() > 0) {
                    mBeanLiveRoom = arrayList.get(0);
                    startPlayLive();
                } else {
                    mBeanLiveRoom = new BeanLiveRoom();
                    mBeanLiveRoom.setDz_count_(Common.getRandom(1000, 1500));
                    mBeanLiveRoom.setId_(1);
                    mLiveOnlineUser.setRealUserCount(Common.getRandom(3, 5));
                    live_like_count.setText(String.valueOf(mBeanLiveRoom.getDz_count_()));
                    tv_empty.setText("当前直播已结束\n新的课程即将开始");
                    tv_empty.setVisibility(View.VISIBLE);
                }
            } else {
                startPlayLive();
            }
        }
        super.onSuccess(tag, data);
    }

    @Override
    public void onFailure(int tag, int errorType, Object data) {
        if (tag == _api_getLiveRoom) {
            mProgressBar.setVisibility(View.GONE);
            startPlayLive();
        } else {
            super.onFailure(tag, errorType, data);
        }
    }

    @Override
    public void onMessageEventPosting(BaseDataSynEvent event) {
        NLog.d(TAG, "[" + getClass().getSimpleName() + "][EventBUS]--->" + event.getEventId());
        // The base class handles the event first. Every view update below is wrapped in
        // runOnUiThread, so it runs on the main thread whichever thread posts the event.
        super.onMessageEventPosting(event);

        // Event 1110 replaces the online count with a random value from 100 to 150.
        if (event.getEventId() == 1110) {
            runOnUiThread(() -> mLiveOnlineUser.setRealUserCount(Common.getRandom(100, 150)));
        } else if (event.getEventId() == 1101) {
            String count = (String) event.getData();
            runOnUiThread(() -> {
                int _count = 0;
                try {
                    _count = Integer.parseInt(count);
                } catch (Exception e) {
                }
                mLiveOnlineUser.setRealUserCount(_count);
            });
        } else if (event.getEventId() == 1102) {
            BeanSocketData data = (BeanSocketData) event.getData();
            runOnUiThread(() -> {
                mAdapter.add(BeanLiveChat.createJoinOrLeave(data, false));
                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                mLiveOnlineUser.userIn(data.getSendUser().getAvatarUrl(), data.content2Int(), adjustUserNum);
            });
        } else if (event.getEventId() == 1103) {
            BeanSocketData data = (BeanSocketData) event.getData();
            runOnUiThread(() -> {
                mAdapter.add(BeanLiveChat.createJoinOrLeave(data, true));
                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                mLiveOnlineUser.userOut(data.getSendUser().getAvatarUrl());
            });
        } else if (event.getEventId() == 1100) {
            BeanSocketData data = (BeanSocketData) event.getData();
            if (data.getMsgTypeId() == EnumSocketMsgType.MSG_TXT.getId()) {
                runOnUiThread(() -> {
                    mAdapter.add(BeanLiveChat.createMsg(data));
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                });
            } else if (data.getMsgTypeId() == EnumSocketMsgType.MSG_LIKE.getId()) {
                runOnUiThread(() -> {
                    mAdapter.add(BeanLiveChat.createLike(data));
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                });
            } else if (data.getMsgTypeId() == EnumSocketMsgType.MSG_EXAM_SCORE.getId()) {
                runOnUiThread(() -> {
                    mAdapter.add(BeanLiveChat.createExamScore(data));
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                });
            } else if (data.getMsgTypeId() == EnumSocketMsgType.MSG_OPEN_VIP.getId()) {
                runOnUiThread(() -> {
                    mAdapter.add(BeanLiveChat.createOpenVip(data));
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                });
            }
        }
    }
}
