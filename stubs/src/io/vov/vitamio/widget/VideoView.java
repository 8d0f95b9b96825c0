// Stand-in for Vitamio's widget VideoView (video renderer): a SurfaceView that, once its surface exists and a URI is
// set, opens the URI with the MediaPlayer stand-in (an HTTP request) and passes its callbacks on; it draws no video.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.util.Map;

public class VideoView extends SurfaceView {

    private Uri uri;
    private Map<String, String> headers;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int bufferSize;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            openVideo();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            release();
        }
    };

    private final MediaPlayer.OnPreparedListener onPrepared = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            if (startWhenPrepared) {
                start();
            }
        }
    };

    /**
     * Unlike Vitamio's VideoView, no error dialog is shown when no listener handles the error; the
     * error is only passed on.
     */
    private final MediaPlayer.OnErrorListener onError = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            startWhenPrepared = false;
            return errorListener != null && errorListener.onError(mp, what, extra);
        }
    };

    private final MediaPlayer.OnInfoListener onInfo = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            return infoListener != null && infoListener.onInfo(mp, what, extra);
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener onBufferingUpdate = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    public VideoView(Context context) {
        super(context);
        getHolder().addCallback(surfaceCallback);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(surfaceCallback);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(surfaceCallback);
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        startWhenPrepared = false;
        openVideo();
    }

    private void openVideo() {
        if (uri == null || surfaceHolder == null) {
            return;
        }
        release();
        mediaPlayer = new MediaPlayer(getContext());
        mediaPlayer.setOnPreparedListener(onPrepared);
        mediaPlayer.setOnErrorListener(onError);
        mediaPlayer.setOnInfoListener(onInfo);
        mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdate);
        try {
            mediaPlayer.setDataSource(getContext(), uri, headers);
        } catch (IOException e) {
            Log.w("VideoView", "Unable to open content: " + uri, e);
            onError.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setBufferSize(bufferSize);
        mediaPlayer.prepareAsync();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public void setBufferSize(int bufSize) {
        bufferSize = bufSize;
    }

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
        startWhenPrepared = true;
    }

    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
        }
        startWhenPrepared = false;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** Sizes the view and its surface to the given layout. */
    public void setVideoLayout2(RelativeLayout.LayoutParams params) {
        setLayoutParams(params);
        if (params.width > 0 && params.height > 0) {
            getHolder().setFixedSize(params.width, params.height);
        } else {
            getHolder().setSizeFromLayout();
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }
}
