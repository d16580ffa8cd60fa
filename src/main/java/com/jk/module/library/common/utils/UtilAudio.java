/*
 * Plays one audio resource per call through its own new MediaPlayer, which releases itself when
 * playback completes; a null context or a failed creation plays nothing.
 */
package com.jk.module.library.common.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放音频
 */
public class UtilAudio {
    public static void play(Context context, int audioResId) {
        if (context == null) return;
        MediaPlayer mMediaPlayer = MediaPlayer.create(context, audioResId);
        if (mMediaPlayer == null) return;
        mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        });
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }
}
