/*
 * Plays one course's video inside a TextureView with an AliPlayer, and shows the course's title,
 * like control and comment control around it. onViewCreated reads the BeanCourse from the
 * arguments, then initAliPlayer builds and prepares the player, and initData fills the views; both
 * steps need that course. The player is shared by the surface listener, the tap-to-pause handler
 * and onDestroy, which stops and releases it. Liking updates the course bean, the local database
 * or the server, and a Lottie animation. Commenting opens dialogs that can raise the bean's
 * comment count.
 */
package com.jk.module.base.module.course;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.source.UrlSource;
import com.jk.module.base.R;
import com.jk.module.base.controller.SendApiController;
import com.jk.module.base.module.learn.EnumLearnType;
import com.jk.module.base.module.learn.LearnActivity;
import com.jk.module.base.module.main.EnumLayoutType;
import com.jk.module.base.module.video.utils.image.ImageLoaderImpl;
import com.jk.module.base.module.video.utils.image.ImageLoaderOptions;
import com.jk.module.base.module.video.utils.image.ImageLoaderRequestListener;
import com.jk.module.db.ModuleDBUtils;
import com.jk.module.library.BaseApp;
import com.jk.module.library.common.utils.NLog;
import com.jk.module.library.common.view.BaseFragment;
import com.jk.module.library.http.BaseAction;
import com.jk.module.library.model.BeanCourse;
import com.jk.module.library.ui.ViewLoadingLH;

public class CourseVideoPlayFragment extends BaseFragment {
    /**
     * Bundle key under which the caller stores the Serializable BeanCourse; onViewCreated reads it
     * back with getSerializable.
     */
    public static final String EXTRA_COURSE = "dataCourse";
    private TextureView mTextureView;
    private AppCompatImageView img_thumb;
    private AppCompatImageView iv_play_icon;
    private ViewLoadingLH mViewLoadingLH;
    private View btn_bottom_learn;
    private AppCompatTextView tv_bottom_text_title, tv_bottom_text_num;
    private AppCompatImageView image_like;
    private AppCompatImageView image_comment;
    private AppCompatTextView tv_like_count;
    private AppCompatTextView tv_comment_count;
    private LottieAnimationView lottie_like;

    /**
     * Created in initAliPlayer and released in onDestroy; every player listener below reads this
     * field rather than a local copy.
     */
    private AliPlayer aliPlayer;
    /**
     * Wraps the TextureView's SurfaceTexture while it is available and is reset to null when the
     * texture is destroyed, so it is released at most once.
     */
    private Surface mSurface;
    /**
     * Course being shown. initAliPlayer and initData read it without a null check, so the
     * arguments must carry it under EXTRA_COURSE; addLike and addComment return early when it is
     * null.
     */
    private BeanCourse mBeanCourse;

    /**
     * Attaches the given bundle as the fragment's arguments; the bundle should hold the course
     * under EXTRA_COURSE.
     */
    public static CourseVideoPlayFragment newInstance(Bundle bundle) {
        CourseVideoPlayFragment fragment = new CourseVideoPlayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates the layout and caches the child views used later; listeners are attached only
        // after the course has been read in onViewCreated.
        View view = inflater.inflate(R.layout.course_video_play_fragment, container, false);
        mTextureView = view.findViewById(R.id.mTextureView);
        img_thumb = view.findViewById(R.id.img_thumb);
        iv_play_icon = view.findViewById(R.id.iv_play_icon);
        mViewLoadingLH = view.findViewById(R.id.mViewLoadingLH);
        btn_bottom_learn = view.findViewById(R.id.btn_bottom_learn);
        tv_bottom_text_title = view.findViewById(R.id.tv_bottom_text_title);
        tv_bottom_text_num = view.findViewById(R.id.tv_bottom_text_num);

        /// 点赞|评论
        image_like = view.findViewById(R.id.image_like);
        image_comment = view.findViewById(R.id.image_comment);
        tv_like_count = view.findViewById(R.id.tv_like_count);
        tv_comment_count = view.findViewById(R.id.tv_comment_count);
        lottie_like = view.findViewById(R.id.lottie_like);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mBeanCourse = (BeanCourse) arguments.getSerializable(EXTRA_COURSE);
        }
        // The player is set up before the text and image views are filled; both steps rely on
        // mBeanCourse, read just above.
        initAliPlayer();
        initData();
    }

    @Override
    public void onDestroy() {
        // The player exists only once onViewCreated has run, hence the null check; it is stopped
        // before it is released.
        if (aliPlayer != null) {
            aliPlayer.stop();
            aliPlayer.release();
        }
        super.onDestroy();
    }

    private void initAliPlayer() {
        // Releases any earlier player if this method runs again, so the fragment keeps only one
        // native player alive.
        if (aliPlayer != null) {
            aliPlayer.stop();
            aliPlayer.release();
        }
        aliPlayer = AliPlayerFactory.createAliPlayer(requireContext());
        // On error the message is logged and playback stops; nothing is shown to the user.
        aliPlayer.setOnErrorListener(errorInfo -> {
            ErrorCode errorCode = errorInfo.getCode();
            String errorMsg = errorInfo.getMsg();
            NLog.e("艹艹艹", "[setOnErrorListener]errorCode:" + errorCode + ",errorMsg:" + errorMsg);
            // 出错时停止
            aliPlayer.stop();
        });
        // 视频准备成功事件
        aliPlayer.setOnPreparedListener(() -> aliPlayer.start());
        // 视频播放完成事件
        aliPlayer.setOnCompletionListener(() -> aliPlayer.stop());
        // 视频信息携带数据和回调事件
        aliPlayer.setOnInfoListener(infoBean -> {
            // 在此获取ISVideoInfoListener携带的内容
            infoBean.getCode();
            infoBean.getExtraMsg();
            infoBean.getExtraValue();
        });
        // 设置渲染首帧监听设置动态封面需要的代码
        aliPlayer.setOnRenderingStartListener(() -> {
            // The first frame has been drawn, so the spinner and the cover loaded in initData are
            // hidden and the video shows through.
            NLog.d("艹艹艹", "----setOnRenderingStartListener");
            mViewLoadingLH.setVisibility(View.GONE);
            img_thumb.setVisibility(View.GONE);
        });

        // Fits the whole frame inside the view while keeping its aspect ratio.
        aliPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        // 是否循环播放
        aliPlayer.setLoop(true);
        // 是否自动播放
        aliPlayer.setAutoPlay(true);
        // 准备资源
        UrlSource urlSource = new UrlSource();
        //http streaming，参数为视频的有效url
        urlSource.setUri(BaseApp.getProxy(mContext).getProxyUrl(BaseAction.getOSSPath() + mBeanCourse.getContent_url_()));
        // The URI is the OSS base path plus content_url_, passed through the app proxy; for
        // content "v/1.mp4" it becomes getProxyUrl(getOSSPath() + "v/1.mp4").
        aliPlayer.setDataSource(urlSource);
        // 准备播放
        aliPlayer.prepare();

        // Preparation starts before any surface is attached; frames appear once
        // onSurfaceTextureAvailable hands the player a Surface.
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mSurface = new Surface(surface);
                aliPlayer.setSurface(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Tells the player the view size changed so it can re-lay out its rendering.
                aliPlayer.surfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Detaches the player before the Surface is released so it stops drawing into it;
                // returning true lets the TextureView release the SurfaceTexture itself.
                aliPlayer.setSurface(null);
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // A tap toggles playback and uses the play icon's visibility as the paused flag: when the
        // icon is visible, a tap hides it and resumes playback.
        mTextureView.setOnClickListener(v -> {
            if (iv_play_icon.getVisibility() == View.VISIBLE) {
                iv_play_icon.setVisibility(View.GONE);
                aliPlayer.start();
            } else {
                iv_play_icon.setVisibility(View.VISIBLE);
                aliPlayer.pause();
            }
        });
    }

    /**
     * Fills the bottom bar, cover, like control and comment control from mBeanCourse and wires
     * their click handlers.
     */
    private void initData() {
        tv_bottom_text_title.setText(mBeanCourse.getQuestion_title_());
        tv_bottom_text_num.setText(mBeanCourse.getQuestionCount());
        btn_bottom_learn.setOnClickListener(v -> {
            // Question ids take priority over the jump type; when both are empty, the tap does
            // nothing.
            if (!TextUtils.isEmpty(mBeanCourse.getQuestion_ids_())) {
                LearnActivity.start(EnumLearnType.TYPE_NORMAL, mBeanCourse.getQuestion_ids_());
            } else if (!TextUtils.isEmpty(mBeanCourse.getJump_type_())) {
                EnumLayoutType.jump(getContext(), mBeanCourse.getJump_type_());
            }
        });
        // Loads the snapshot cover as a bitmap with a black placeholder and a 0.1 thumbnail; it
        // stays visible until the first video frame renders.
        new ImageLoaderImpl()
                .loadImage(mContext, mBeanCourse.getFullCoverBySnapshot(),
                        new ImageLoaderOptions.Builder()
                                .asBitmap()
                                .placeholder(android.R.color.black)
                                .thumbnail(0.1F)
                                .build())
                .listener(new ImageLoaderRequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, boolean isFirstResource) {
                        img_thumb.setImageBitmap(resource);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(String e, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(img_thumb);

        // A count of zero or less shows the label instead of a number.
        if (mBeanCourse.getCount_praise_() <= 0) {
            tv_like_count.setText("点赞");
        } else {
            tv_like_count.setText("" + mBeanCourse.getCount_praise_());
        }
        image_like.setImageResource(mBeanCourse.isLike() ? R.drawable.ic_like_thumb_on : R.drawable.ic_course_like);
        image_like.setOnClickListener(v -> {
            addLike();
        });
        tv_like_count.setOnClickListener(v -> {
            addLike();
        });
        // When the like animation ends, the static icon returns in its filled state and the
        // animation view hides; addLike hid the icon while the animation played.
        lottie_like.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                image_like.setImageResource(R.drawable.ic_like_thumb_on);
                image_like.setVisibility(View.VISIBLE);
                lottie_like.setVisibility(View.GONE);
            }
        });
        // With comments disabled, both comment views are hidden and the text is cleared; the click
        // listeners below are still set, but on hidden views.
        if (mBeanCourse.isEnableComment()) {
            image_comment.setVisibility(View.VISIBLE);
            tv_comment_count.setVisibility(View.VISIBLE);

            if (mBeanCourse.getCount_comment_() <= 0) {
                tv_comment_count.setText("评论");
            } else {
                tv_comment_count.setText(String.valueOf(mBeanCourse.getCount_comment_()));
            }
        } else {
            image_comment.setVisibility(View.GONE);
            tv_comment_count.setVisibility(View.GONE);
            tv_comment_count.setText("");
        }
        tv_comment_count.setOnClickListener(v -> {
            addComment();
        });
        image_comment.setOnClickListener(v -> {
            addComment();
        });
    }

    /**
     * Toggles the like. Unliking clears the flag, removes the like from the local database,
     * restores the icon and shows the stored count. Liking plays the animation, sends the praise
     * to the server and shows the count plus one. count_praise_ is never changed here, so with a
     * count of 5, liking shows 6 and unliking afterwards shows 5.
     */
    private void addLike() {
        if (mBeanCourse == null) {
            return;
        }
        if (mBeanCourse.isLike()) {
            mBeanCourse.setLike(false);
            ModuleDBUtils.getInstance(getContext()).courseRemoveLike(mBeanCourse.getId_());
            image_like.setImageResource(R.drawable.ic_course_like);
            tv_like_count.setText(String.valueOf(mBeanCourse.getCount_praise_()));
        } else {
            lottie_like.playAnimation();
            SendApiController.getInstance().courseAddPraise(mBeanCourse.getId_());
            lottie_like.setVisibility(View.VISIBLE);
            image_like.setVisibility(View.INVISIBLE);
            tv_like_count.setText(String.valueOf((mBeanCourse.getCount_praise_() + 1)));

            this.mBeanCourse.setLike(true);
        }
    }

    /**
     * With existing comments, opens the comment list. Otherwise it opens the input dialog first;
     * its callback sets the count to 1, updates the label and then opens the list.
     */
    private void addComment() {
        if (this.mBeanCourse == null) {
            return;
        }
        if (this.mBeanCourse.getCount_comment_() > 0) {
            new CourseCommentDialog(requireContext(), this.mBeanCourse).show();
        } else {
            //没有评论时，弹出评论输入
            new CourseCommentInputDialog(requireContext(), this.mBeanCourse.getId_(), false, data -> {
                this.mBeanCourse.setCount_comment_(1);
                tv_comment_count.setText("1");
                new CourseCommentDialog(requireContext(), this.mBeanCourse).show();
            }).show();
        }
    }
}
