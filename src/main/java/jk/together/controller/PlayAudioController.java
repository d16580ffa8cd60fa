/*
 * Plays one audio source through a MediaPlayer and reports its lifecycle to a single listener as
 * STATE_* codes. Callers set the path and listener, then call start(), which toggles: calling it
 * while audio plays stops it instead. STATE_START is reported at once, while STATE_PLAY and
 * STATE_OVER arrive later from MediaPlayer callbacks because preparation is asynchronous.
 */
package jk.together.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import jk.together.App;

/**
 * 播放音频控制类
 */

public class PlayAudioController {

    /**
     * onStatus receives one of the STATE_* codes. onError receives MediaPlayer's what/extra codes,
     * or the setup exception, as text.
     */
    public interface IPlayAudioListener {
        void onStatus(int status);

        void onError(String msg);
    }

    /**
     * A full run reports STATE_START, then STATE_PLAY once prepared, then STATE_OVER; stop()
     * reports STATE_STOP_USER instead of STATE_OVER when it ends playback early.
     */
    public static final int STATE_STOP_USER = 0;// 手动停止
    public static final int STATE_START = 1;// 开始准备
    public static final int STATE_PLAY = 2;// 开始播放
    public static final int STATE_OVER = 3;// 播放结束

    private static PlayAudioController sInstance;
    private final Context mContext;

    private String audioPath;// 播放的音频路径
    private MediaPlayer mediaPlayer;// 播放控件

    private IPlayAudioListener mListener;// 播放状态监听

    public PlayAudioController(Context context) {
        mContext = context;
    }

    /**
     * Double-checked lazy creation: only the first call's context is kept, and later calls get the
     * same instance whatever context they pass.
     */
    public static PlayAudioController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PlayAudioController.class) {
                if (sInstance == null) {
                    sInstance = new PlayAudioController(context);
                }
            }
        }
        return sInstance;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setIPlayAudioListener(IPlayAudioListener listener) {
        mListener = listener;
    }

    /**
     * If audio is playing, this call stops it, reporting STATE_STOP_USER, and returns without
     * starting anything.
     */
    public void start() {
        if (isPlay()) {
            stop();
            return;
        }
        if (mListener != null) {
            mListener.onStatus(STATE_START);// 开始
        }


        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(0.8f, 0.8f);
        mediaPlayer.setLooping(false);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            // audioPath is not played directly; the proxy from App.getProxy maps it to the URL
            // handed to the player.
            String proxyUrl = App.getProxy(mContext).getProxyUrl(audioPath);

            mediaPlayer.setDataSource(mContext, Uri.parse(proxyUrl));
            // start() returns before playback begins; STATE_PLAY comes from the prepared callback
            // below.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                if (mListener != null) {
                    mListener.onStatus(STATE_PLAY);// 开始播放
                }

            });
            mediaPlayer.setOnCompletionListener(mp -> {
                mp.stop();
                mp.release();
                if (mListener != null) {
                    mListener.onStatus(STATE_OVER);// 播放完成
                }
            });
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            });
            // Returning false lets MediaPlayer go on to call the completion listener after this
            // one.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mediaPlayer.release();
                if (mListener != null) {
                    mListener.onError("OnError - Error code: " + what + " Extra code: " + extra);
                }
                return false;
            });
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            if (mListener != null) {
                mListener.onError("OnError - " + e);
            }
        }
    }

    /**
     * Does nothing before the first start(); otherwise it stops only if playing, releases, and
     * always reports STATE_STOP_USER.
     */
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        if (isPlay()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();

        if (mListener != null) {
            mListener.onStatus(STATE_STOP_USER);// 手动停止
        }
    }

    /**
     * Any exception from isPlaying counts as not playing, so start() and stop() take their
     * non-playing paths.
     */
    public boolean isPlay() {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
        }
        return false;
    }
}
