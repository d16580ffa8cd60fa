/*
 * Plays one audio URI through a MediaPlayer and reports progress to a single listener through
 * integer status codes. getInstance lazily creates one shared controller using double-checked
 * locking on a volatile field, but the constructor is public, so separate instances can also
 * exist. Callers set the path and the listener, then call start. start works as a toggle: if audio
 * is playing, it stops playback instead of starting again. Each fresh start builds a new
 * MediaPlayer, prepares it asynchronously and reports START, then PLAY once prepared, then OVER on
 * completion, or an error message on failure.
 */
package com.jk.module.library.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

public class PlayAudioController {

    /**
     * Status codes passed to onStatus: STOP_USER comes from stop, START before preparing, PLAY
     * once prepared, OVER on natural completion.
     */
    public static final int STATE_STOP_USER = 0;
    public static final int STATE_START = 1;
    public static final int STATE_PLAY = 2;
    public static final int STATE_OVER = 3;

    public interface IPlayAudioListener {
        void onStatus(int status);
        void onError(String msg);
    }

    private final Context mContext;
    private IPlayAudioListener mListener;

    private MediaPlayer mediaPlayer;
    private String audioPath;

    private  static volatile  PlayAudioController sInstance;

    /**
     * The context passed on the first call is kept for the singleton's lifetime, and later calls
     * ignore their argument.
     */
    public static PlayAudioController getInstance(Context context){
        if(sInstance == null){
            synchronized (PlayAudioController.class){
                if(sInstance == null){
                    sInstance = new PlayAudioController(context);
                }
            }
        }
        return sInstance;
    }

    public PlayAudioController(Context context) {
        this.mContext = context;
    }

    public void setAudioPath(String path){
        this.audioPath = path;
    }

    public void setIPlayAudioListener(IPlayAudioListener listener){
        this.mListener = listener;
    }

    public void start(){
        // A second start while audio is playing stops playback and returns without restarting it.
        if(isPlay()) {
            stop();
            return;
        }

        if(mListener != null){
            mListener.onStatus(STATE_START);
        }

        // Every start replaces the field with a new player, so stop and isPlay only see the most
        // recent one.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(0.8f, 0.8f);
        mediaPlayer.setLooping(false);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            Uri uri = Uri.parse(audioPath);
            mediaPlayer.setDataSource(mContext, uri);
            mediaPlayer.prepareAsync();

            // Playback begins only here, after asynchronous preparation finishes, so PLAY is
            // reported later than start returns.
            mediaPlayer.setOnPreparedListener(mediaPlayer -> {
                mediaPlayer.start();
                if(mListener != null){
                    mListener.onStatus(STATE_PLAY);
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                mp.stop();
                mp.release();
                if(mListener != null){
                    mListener.onStatus(STATE_OVER);
                }
            });
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {

            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                mediaPlayer.release();
                if(mListener != null){
                    mListener.onError("OnError - Error code: " + what + " Extra code: " + extra);
                }
                return false;
            });

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            if(mListener != null){
                mListener.onError("OnError - " + e);
            }
        }
    }

    public void stop(){
        if (mediaPlayer != null) {
            // Stopping only when isPlay is true means a player that was prepared but never started
            // is simply released.
            if (isPlay()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            if(mListener != null){
                mListener.onStatus(STATE_STOP_USER);
            }
        }
    }

    public boolean isPlay(){
        if(mediaPlayer == null){
            return false;
        }
       // isPlaying throws IllegalStateException on a player that is released or not initialised,
       // so that case counts as not playing.
       try {
           return mediaPlayer.isPlaying();
       }catch (Exception ignored){}
        return false;
    }

}
