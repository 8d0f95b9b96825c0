// Stand-in for Vitamio's MediaPlayer (video renderer): decodes and draws nothing. prepareAsync opens the stream
// address with an HTTP request on a background thread; when it answers, the main thread gets onPrepared and the
// buffering start/end infos (701/702); when it gives no answer, onError (what = the HTTP error status, or
// MEDIA_ERROR_UNKNOWN). start/pause/isPlaying keep the playing state.
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayer {

    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private Map<String, String> headers = new HashMap<String, String>();
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnBufferingUpdateListener bufferingListener;
    private volatile boolean released;
    private boolean prepared;
    private boolean playing;

    public MediaPlayer(Context context) {
    }

    /**
     * The request headers are copied here and later sent with the HTTP request. Vitamio's player
     * hands them to its native decoder instead.
     */
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        this.path = uri.toString();
        this.headers = headers != null ? new HashMap<String, String>(headers) : new HashMap<String, String>();
    }

    /** Nothing is decoded, so nothing is drawn on the display. */
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * The buffer size is ignored, whereas Vitamio's player uses it to size its stream buffer.
     */
    public void setBufferSize(long bufSize) {
    }

    public void prepareAsync() {
        final String address = path;
        final Map<String, String> requestHeaders = headers;
        new Thread("vitamio-open") {
            @Override
            public void run() {
                final int status = open(address, requestHeaders);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(status);
                    }
                });
            }
        }.start();
    }

    /** The HTTP status of the stream address, 200 for an answer without one, -1 for no answer. */
    private static int open(String address, Map<String, String> requestHeaders) {
        try {
            URLConnection connection = new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try {
                if (connection instanceof HttpURLConnection) {
                    return ((HttpURLConnection) connection).getResponseCode();
                }
                connection.getInputStream().close();
                return 200;
            } finally {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
        } catch (Exception e) {
            Log.w("Vitamio", "open " + address + ": " + e);
            return -1;
        }
    }

    private void answer(int status) {
        if (released) {
            return;
        }
        // Any status from 200 to 399 counts as prepared without reading a byte of media, whereas
        // Vitamio's player parses the stream before it reports onPrepared.
        if (status < 200 || status >= 400) {
            if (errorListener != null) {
                errorListener.onError(this, status > 0 ? status : MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        prepared = true;
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        if (infoListener != null) {
            infoListener.onInfo(this, MEDIA_INFO_BUFFERING_START, 0);
        }
        if (bufferingListener != null) {
            // Buffering is always reported as one jump to 100 percent, with no gradual updates as
            // Vitamio's player gives.
            bufferingListener.onBufferingUpdate(this, 100);
        }
        if (infoListener != null && !released) {
            infoListener.onInfo(this, MEDIA_INFO_BUFFERING_END, 0);
        }
    }

    public void start() {
        if (prepared && !released) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        released = true;
        playing = false;
    }

    /**
     * This is always 0 here, while Vitamio's player reports the decoded video's width once it is
     * known; the same holds for the height below.
     */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /**
     * The speed is ignored, whereas Vitamio's player changes the playback rate.
     */
    public void setPlaybackSpeed(float speed) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }
}
