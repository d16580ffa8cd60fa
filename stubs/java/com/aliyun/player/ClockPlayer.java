// Stand-in for the Aliyun player's engine (com.aliyun.player; served by no registry). It decodes and
// draws nothing. prepare() opens the source to see that it is there and how long it is (its length
// read at NOMINAL_BYTES_PER_SECOND; a source of unknown length plays on, as a live stream does), then
// reports prepared or the error; playing moves the position on a clock, reports it each second
// through OnInfoListener, and at the end loops or reports completion.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

class ClockPlayer implements AliPlayer {

    private static final long TICK_MS = 1000;
    private static final long NOMINAL_BYTES_PER_SECOND = 128 * 1024;
    private static final int TIMEOUT_MS = 8000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnRenderingStartListener renderingStartListener;
    private OnLoadingStatusListener loadingStatusListener;

    private String uri;
    private boolean autoPlay;
    private boolean loop;
    private boolean prepared;
    private boolean playing;
    private boolean rendered;
    private boolean released;
    private long duration;
    private long position;
    private long playedSince;

    @Override
    public void setDataSource(UrlSource source) {
        uri = source.getUri();
    }

    @Override
    public void prepare() {
        // Loading begins and ends with no onLoadingProgress call between, unlike the Aliyun
        // player, which reports progress while it buffers.
        if (loadingStatusListener != null) {
            loadingStatusListener.onLoadingBegin();
        }
        final String source = uri;
        if (TextUtils.isEmpty(source)) {
            main.post(() -> fail(ErrorCode.ERROR_DATASOURCE_EMPTY, "no data source"));
            return;
        }
        new Thread(() -> {
            try {
                long length = open(source);
                main.post(() -> onOpened(length));
            } catch (IOException e) {
                main.post(() -> fail(ErrorCode.ERROR_LOADING_FAILED, e.toString()));
            }
        }).start();
    }

    private static long open(String source) throws IOException {
        URLConnection connection = new URL(source).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                http.setRequestMethod("HEAD");
                if (http.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + http.getResponseCode() + " for " + source);
                }
            } else {
                connection.connect();
            }
            return connection.getContentLengthLong();
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    private void onOpened(long length) {
        if (released) {
            return;
        }
        // Duration comes from the byte count, not from the media as the Aliyun player reads it:
        // 1,310,720 bytes at 131,072 bytes a second gives 10,000 ms. A length of zero or less,
        // which getContentLengthLong returns when it is unknown, gives 0, and tick then never ends
        // playback.
        duration = length > 0 ? length * 1000 / NOMINAL_BYTES_PER_SECOND : 0;
        position = 0;
        prepared = true;
        if (loadingStatusListener != null) {
            loadingStatusListener.onLoadingEnd();
        }
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        if (autoPlay) {
            start();
        }
    }

    private void fail(ErrorCode code, String msg) {
        if (released) {
            return;
        }
        if (loadingStatusListener != null) {
            loadingStatusListener.onLoadingEnd();
        }
        if (errorListener != null) {
            errorListener.onError(new ErrorInfo(code, msg));
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        playedSince = SystemClock.uptimeMillis();
        if (!rendered) {
            rendered = true;
            if (renderingStartListener != null) {
                renderingStartListener.onRenderingStart();
            }
        }
        main.postDelayed(tick, TICK_MS);
    }

    private long current() {
        return playing ? position + SystemClock.uptimeMillis() - playedSince : position;
    }

    private void tick() {
        long now = current();
        if (duration > 0 && now >= duration) {
            if (!loop) {
                position = duration;
                playing = false;
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
                return;
            }
            position = 0;
            playedSince = SystemClock.uptimeMillis();
            info(InfoCode.LoopingStart, 0);
        } else {
            info(InfoCode.CurrentPosition, now);
        }
        main.postDelayed(tick, TICK_MS);
    }

    private void info(InfoCode code, long value) {
        if (infoListener != null) {
            infoListener.onInfo(new InfoBean(code, value));
        }
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        position = current();
        playing = false;
        main.removeCallbacks(tick);
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
        position = 0;
    }

    @Override
    public void seekTo(long to) {
        position = duration > 0 ? Math.min(Math.max(0, to), duration) : Math.max(0, to);
        playedSince = SystemClock.uptimeMillis();
    }

    @Override
    public void release() {
        stop();
        released = true;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * This and the next three methods do nothing here, while the Aliyun player applies the scale
     * mode, renders into the given surface, adapts to a surface change and attaches the trace id.
     */
    @Override
    public void setScaleMode(ScaleMode scaleMode) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void surfaceChanged() {
    }

    @Override
    public void setTraceId(String traceId) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        renderingStartListener = listener;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        loadingStatusListener = listener;
    }
}
