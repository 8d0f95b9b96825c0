/*
 * Drives playback of a channel in a MyVideoView through one shared instance. init must supply the
 * context, view and progress bar, and layoutPlayer must build the layouts before switchToSmall or
 * switchToDefault run. A channel's name holds the address to play. When its label is set, the
 * label is downloaded and decrypted as a script that turns the page at that address into the
 * stream URL. On a player error the failure is reported and the next channel in the list is tried,
 * until none remain and an error dialog appears.
 */
package com.zaldeto.vuqio.vuqioMediaPlayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obrolix.app.R;
import com.obrolix.app.util.CryptoManager;
import com.obrolix.app.util.HttpGetClient;
import com.zaldeto.vuqio.controller.LinksController;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.RankedItem;
import com.zaldeto.vuqio.logs.ChannelLogEvent;
import com.zaldeto.vuqio.network.RequestQueueManager;
import com.evgenii.jsevaluator.JsEvaluator;

import io.vov.vitamio.MediaPlayer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VideoPlayerManager implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private static VideoPlayerManager instance = null;
    private RankedItem channel;
    private Uri streamUri;
    MyVideoView videoView;
    private ProgressBar progressBar;
    private boolean playing = false;
    private Context context;
    /**
     * Fallback order for onError, which removes the failed channel and tries the first one left;
     * it must be set before an error arrives.
     */
    private List channelList;
    /**
     * Holds 200 until init replaces it with the screen width in pixels; all layout sizes are
     * derived from it.
     */
    private int width = 200;
    /**
     * Read by PreparedListener, so each newly prepared stream gets the small layout again.
     */
    boolean smallMode = false;

    private RelativeLayout.LayoutParams smallParams;
    private RelativeLayout.LayoutParams defaultParams;
    private Button retryButton;
    private RelativeLayout.LayoutParams progressParams;
    private RelativeLayout.LayoutParams smallProgressParams;

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }

        return instance;
    }

    public void init(Context context, MyVideoView videoView, ProgressBar progressBar){
        Log.d("reproductor", "iniVuqioMediaPlayer: "+width);
        this.context = context;
        this.videoView = videoView;
        this.progressBar = progressBar;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        Log.d("reproductor", "end iniVuqioMediaPlayer: "+width);
    }

    public List getChannelList() {
        return channelList;
    }

    public void setChannelList(List channelList) {
        this.channelList = channelList;
    }

    public void setChannel(RankedItem channel) {
        this.channel = channel;
    }

    public MyVideoView getVideoView(){
        return videoView;
    }

    public void setRetryButton(Button button){
        this.retryButton = button;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mdp, int percent) {

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.i("reproductor","onInfo " + mp.getVideoWidth () + " - " + mp.getVideoHeight ());
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playing = false;
                    progressBar.setVisibility(View.VISIBLE);

                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                videoView.start();
                playing = true;
                progressBar.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    /**
     * Does nothing without a channel, with an empty name, or while playing is true; playing is not
     * set here but on buffering end.
     */
    public void playChannel() {
        if (channel != null) {
            if (channel.getName() != null && !channel.getName().equals("")){
                if (!playing) {
                    streamUri = Uri.parse(channel.getName());
                    videoView.setBufferSize(100000);
                    // A non-empty values collection is passed along with the URI; otherwise the
                    // plain URI is opened.
                    if (channel.getValues().size() > 0) {
                        Log.i("VuqioMediaPlayer", "con parametros: "+channel.getName() + " parámetros: "+channel.getValues());
                        videoView.setVideoURI(streamUri, channel.getValues());
                    } else {
                        Log.i("VuqioMediaPlayer", "sin parámetros");
                        videoView.setVideoURI(streamUri);
                    }
                    videoView.requestFocus();
                    videoView.setOnErrorListener(this);
                    videoView.setOnInfoListener(this);
                    videoView.setOnBufferingUpdateListener(this);
                    videoView.setOnPreparedListener(new PreparedListener(this));

                }

            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("destroy_video", "Entro en el onError");
        reportError(channel.getCount(), channel.getLimit());
        new LinksController(context).fetchLinks(Request.Priority.LOW);
        Log.d("VuqioMediaPlayer", "Entro en el onError");
        Log.d("VuqioMediaPlayer", "ServiceId: "+channel.getCount());
        Log.d("VuqioMediaPlayer", "Option: "+channel.getLimit());
        if (what == 400) {
            showErrorDialog();

        } else {
            // Intenta conectarse con el siguiente canal
            playing = false;
            // Example: with [A, B, C] and A failing, the list becomes [B, C] and B is tried; each
            // further failure shortens the list until it is empty.
            channelList.remove(channel);
            if (channelList.size() > 0) {
                RankedItem canalSiguiente = (RankedItem) channelList.get(0);
                String js = canalSiguiente.getLabel();
                Log.d("Video", "js: " + js);
                // A null, empty or "null" label means the name is already playable; otherwise the
                // script path starts playback through JsResultListener.
                if (js == null || js.equals("") || js.equals("null")) {
                    Log.d("Video", "CanalVideo Play: " + channel.toString());
                    setChannel(canalSiguiente);
                    playChannel();
                }else {
                    evaluateScript(canalSiguiente);
                }

                // Sent only when a user id is stored, carrying the new channel's getLimit and the
                // failed channel's getCount.
                if (!AppConfig.getUserId(context).equals("")) {
                    new ChannelLogEvent(true, canalSiguiente.getLimit(), channel.getCount(), AppConfig.getUserId(context), Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID)).send();
                }
            }else {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                showErrorDialog();
            }
        }
        return true;
    }

    /**
     * The four values go out as a JSON body; Volley's JsonObjectRequest without an explicit method
     * sends a body by POST. Any exception is printed and swallowed, so reporting cannot stop the
     * fallback in onError.
     */
    private void reportError(int service_id, int option){
        try {
            //params
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("movil_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            params.put("user_id", AppConfig.getUserId(context));
            params.put("service_id", service_id);
            params.put("option", option);
            String url = AppConfig.BASE_URL + "api/v2/iptv/error";
            JsonObjectRequest request = new JsonObjectRequest(url, new JSONObject(params), new JsonResponseListener(this), new ErrorResponseListener(this));
            RequestQueueManager.getInstance().addToQueue(request, "iptv-error");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cancelable by back or outside taps; its one button hides the video view through
     * ErrorDialogListener.
     */
    public void showErrorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = context.getResources().getString(R.string.title_error);
        String message = context.getResources().getString(R.string.error_play_video);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.aceptar), new ErrorDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The name is fetched as page text and the label as script text. The script is decrypted,
     * loaded into a new JsEvaluator, and its parse function is called with the page.
     * JsResultListener then stores the returned URL as the name and plays it.
     */
    public void evaluateScript(final RankedItem channel){
        final String js = channel.getLabel();
        Log.i("cripto", "entro a procesar js: " + js);
        final CryptoManager cryptoManager = CryptoManager.getInstance();
        // The page and the script are fetched off the main thread; the script runs back on it
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                HttpGetClient cliente = new HttpGetClient();
                String html = cliente.fetchText(channel.getName());
                String script = new HttpGetClient().fetchText(js);
                return new String[] { html, script };
            }

            @Override
            protected void onPostExecute(String[] texts) {
                String html = texts[0];
                String scripting = cryptoManager.decrypt(texts[1]);
                JsEvaluator jsEvaluator = new JsEvaluator(context);
                jsEvaluator.evaluate(scripting);
                Log.i("cripto", "pagina: " + html);
                jsEvaluator.callFunction(new JsResultListener(VideoPlayerManager.this, channel), "parse", html);
            }
        }.execute();
    }

    /**
     * Order matters: layoutSmallProgress reads smallParams, so layoutSmallVideo must run first.
     * The small video's bottom margin is currentChannel's height plus 10 pixels.
     */
    public void layoutPlayer(RelativeLayout currentChannel){
        Log.d("reproductor", "width: "+width);
        layoutDefaultVideo();
        layoutSmallVideo(currentChannel.getHeight() + 10);
        layoutProgress();
        layoutSmallProgress();
    }

    public void showVideo(){
        videoView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading(){
        progressBar.setVisibility(View.GONE);
    }

    public void playChannel(RankedItem channel){
        setChannel(channel);
        playChannel();
    }

    /**
     * Channel whose stream URL is worked out by its script; JsResultListener plays it.
     */
    public void playStream(RankedItem channel){
        // Unlike playChannel(RankedItem), nothing plays until the script returns a URL and
        // JsResultListener calls playChannel.
        setChannel(channel);
        showVideo();
        evaluateScript(channel);
    }

    public void layoutSmallVideo(int bottomMargin){
        // Half the width by a quarter of it, anchored bottom-right with a 10-pixel right gap: 540
        // by 270 on a 1080-pixel screen.
        smallParams = new RelativeLayout.LayoutParams(width/2, width/4);
        smallParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        smallParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        smallParams.setMargins(0, 0, 10, bottomMargin);
    }

    public void layoutDefaultVideo(){
        // Height is 0.5467 of the width (1080 gives 590). The 10 dp top margin uses the system
        // density, for example 30 pixels at density 3.
        defaultParams = new RelativeLayout.LayoutParams(width, (int)(width *0.5467f));
        int videoTopMargin = (int) (10 * Resources.getSystem().getDisplayMetrics().density);
        defaultParams.setMargins(0, videoTopMargin, 0, 0);
    }


    public void layoutProgress(){
        // centers the progress bar vertically over the default-sized video
        int topMargin =(int)((width*0.5467f)-(width/4))/2;
        int videoTopMargin = (int) (10 * Resources.getSystem().getDisplayMetrics().density);

        progressParams = new RelativeLayout.LayoutParams((width/4), (width/4));
        progressParams.setMargins((width*3)/8, topMargin+videoTopMargin, 0, 0);
        progressBar.bringToFront();
        progressBar.setLayoutParams(progressParams);
    }

    /**
     * The spinner is half the small height and anchored bottom-right. For a 540 by 270 video it is
     * 135 square, with margins of (540-135)/2+5 = 207 on the right and (270-135)/2+5 = 72 at the
     * bottom.
     */
    public void layoutSmallProgress(){
        int width = smallParams.width;
        int height = smallParams.height;
        int diemnsion = (height/2);

        smallProgressParams = new RelativeLayout.LayoutParams(diemnsion, diemnsion);
        smallProgressParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        smallProgressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        smallProgressParams.setMargins(0, 0, ((width-diemnsion)/2)+5, ((height-diemnsion)/2)+5);
    }

    /**
     * Needs layoutPlayer to have run first. It also turns on dragging, and smallMode lets
     * PreparedListener restore this layout after a new stream is prepared.
     */
    public void switchToSmall(){
        Log.d("reproductor", "changeToSmall: "+smallParams.width+" - "+smallParams.height);
        videoView.setLayoutParams(smallParams);
        videoView.switchToSmall();
        smallMode = true;
        videoView.setVideoLayout2(smallParams);
        progressBar.setLayoutParams(smallProgressParams);
    }

    /**
     * Restores the default sizes and spinner placement, turns dragging off and clears smallMode.
     */
    public void switchToDefault(){
        Log.d("reproductor", "changeToDefault: "+defaultParams.width+" - "+defaultParams.height);
        videoView.setLayoutParams(defaultParams);
        videoView.switchToFull();
        videoView.setVideoLayout2(defaultParams);
        progressBar.setLayoutParams(progressParams);

        smallMode = false;
    }
}
