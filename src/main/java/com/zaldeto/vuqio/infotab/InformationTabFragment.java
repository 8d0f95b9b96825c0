/*
 * Shows one scheduled program read from the host's "Program" intent extra, and drives the alarm
 * and play/share buttons beneath it. onCreateView starts the tweet feed and calls initViews, which
 * fills images, ratings and counters and fires the program-info and popularity requests; the
 * listener classes call back into populateInfo, formatCount and the button handlers. Playback
 * flows onPlayButtonClick → optional IPTV pick or Vitamio init → checkConnectionAndPlay →
 * startPlayback → onChannelsLoaded. program, alarmButton and playButton are shared by all these
 * steps, and the video player lives on the InformationActivity2 host.
 */
package com.zaldeto.vuqio.infotab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsLinearLayout;
import com.android.volley.toolbox.JsonObjectRequest;
import com.obrolix.app.AlarmActivity;
import com.obrolix.app.InformationActivity2;
import com.obrolix.app.LoginActivity;
import com.obrolix.app.R;
import com.obrolix.app.VuqeaActivity;
import com.obrolix.app.WebViewActivity;
import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.adapters.VerticalProgressBar;
import com.zaldeto.vuqio.alarm.AlarmHelper;
import com.zaldeto.vuqio.controller.ConnectionChecker;
import com.zaldeto.vuqio.controller.LinksController;
import com.zaldeto.vuqio.controller.TwitterController;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.feed.RankedItem;
import com.zaldeto.vuqio.logs.ChannelLogEvent;
import com.zaldeto.vuqio.network.RequestQueueManager;
import com.obrolix.app.util.CircleTransform;
import com.obrolix.app.util.CreditRoleComparator;
import com.obrolix.app.util.DesEncryptor;
import com.facebook.internal.ImageRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.squareup.picasso.Picasso;

import io.vov.vitamio.Vitamio;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationTabFragment extends SherlockFragment{
    View rootView;
    TwitterController twitterController;
    private TextView twitterText;
    private TextView countView;
    /**
     * Created in showMultipleChannels for a logged-in user; onDestroy marks it not started and
     * sends it again.
     */
    private ChannelLogEvent channelLogEvent;
    private Button alarmButton;

    /**
     * Set only when the host is InformationActivity2, otherwise null; startPlayback,
     * onChannelsLoaded, showMultipleChannels and the share branch of onPlayButtonClick expect it
     * set.
     */
    private InformationActivity2 activity;
    private Button playButton;

    List items;
    Context context;
    List entries = new ArrayList();
    ProgramSchedule program;

    private AlarmHelper alarmHelper;
    ProgressDialog loadingDialog = null;

    /**
     * Set by onActivityResult after an IPTV source is picked; the next share-labelled click clears
     * it and shows the no_tv warning instead of checking in.
     */
    private boolean iptvSelected = false;
    /**
     * Request code for the IPTV WebView; onActivityResult reacts only to RESULT_OK together with
     * this code.
     */
    public static int iptvRequestCode = 200;

    private static String socialTag = "Social";
    private ConnectionChecker connectionChecker;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.informationtab2, container, false);
        context = rootView.getContext();
        items = new ArrayList();

        // FragmentInfo (ProgramInfoActivity) hosts this tab too; the video belongs to InformationActivity2
        if (getActivity() instanceof InformationActivity2) activity = (InformationActivity2) getActivity();
        this.connectionChecker = new ConnectionChecker(context);
        this.program = (ProgramSchedule) getActivity().getIntent().getSerializableExtra("Program");
        // Must run before initViews, which sets the horizontal progress bar from
        // getElapsedPercent.
        this.program.calculateElapsedPercent();
        this.alarmHelper = new AlarmHelper(context);
        if (activity != null) activity.attachVideoToTags();

        // Social
        Log.e("Video", "Broadcast: "+program.getBroadcastId());
        final String broadcastId = program.getBroadcastId();
        this.twitterController = new TwitterController((ViewPager) rootView.findViewById(R.id.viewPagerInfo),
                context, program,
            (GridView) rootView.findViewById(R.id.gridUsersProgramInfo),
            (RelativeLayout) rootView.findViewById(R.id.contentViewPagerTweets));
        this.twitterController.loadFeed(broadcastId, false);
        initViews(inflater, container, rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        this.twitterController.resumeAutoScroll();
        this.updatePlayButton();
        this.requestPopularity(this.twitterText, this.countView, this.program.getBroadcastId());
        super.onResume();
    }

    @Override
    public void onPause() {
        this.twitterController.stopAutoScroll();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Video", "onDestroy infoTab");
        if (this.twitterController != null && this.twitterController.getViewPager() != null) {
            this.twitterController.getViewPager().removeAllViews();
            this.twitterController = null;
        }
        if (this.activity != null) this.activity.videoPlayer.setPlaying(false);
        if (this.channelLogEvent != null){
            this.channelLogEvent.setStarted(false);
            this.channelLogEvent.send();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("Video", "onDestroyView infoTab");
    }

    public void initViews(LayoutInflater inflater, ViewGroup container, View rootView){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The banner keeps a fixed aspect from the display width: a 720 px screen gives 720 × 382
        // (720 × 0.5317 = 382.8, truncated), and the avatar is a quarter of the width, 180 px.
        int height = (int)(width * 0.5317F);
        int profileSize = width/4;

        //Imagen Principal
        ImageView IMAGE_PRINCIPAL = (ImageView)rootView.findViewById(R.id.ImageProgram);
        String logo_program = this.program.getLargeImageUrl();

        Log.d("LoginActivity", "WIDTH: "+IMAGE_PRINCIPAL.getWidth());
        IMAGE_PRINCIPAL.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        Picasso.with(inflater.getContext()).load(logo_program).fit().into(IMAGE_PRINCIPAL);
        //Imagen Broadcast
        ImageView IMAGE_BROADCAST = (ImageView)rootView.findViewById(R.id.ImageBroadcast);
        String logo_broadcast = this.program.getChannelLogo();
        // The channel logo is optional; with none the ImageView keeps whatever the layout gives
        // it.
        if (logo_broadcast != null)
            Picasso.with(context).load(logo_broadcast).into(IMAGE_BROADCAST);

        ImageView IMAGE_USER = (ImageView)rootView.findViewById(R.id.userInfo);

        // Avatar by flag combination: linked with a session, or a session without a link, loads
        // the Facebook profile picture at profileSize; neither loads the default icon; linked
        // without a session falls to the stored profile image URL, skipped when that is empty.
        if(AppConfig.isFacebookLinked(context) && AppConfig.hasFacebookSession(context)) {
            try {
                URI uri = ImageRequest.getProfilePictureUrl(AppConfig.getFacebookUserId(context),
                        profileSize, profileSize);
                String imageUrl = uri.toASCIIString();
                if (imageUrl != null) Picasso.with(context).load(imageUrl).transform(new CircleTransform())
                        .into(IMAGE_USER);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        else if(!AppConfig.isFacebookLinked(context) && !AppConfig.hasFacebookSession(context)){
            Picasso.with(inflater.getContext()).load(R.drawable.com_facebook_profile_default_icon).transform(new CircleTransform()).into(IMAGE_USER);
        }
        else if (AppConfig.hasFacebookSession(context)) {
            try {
                URI uri = ImageRequest.getProfilePictureUrl(AppConfig.getFacebookUserId(context),
                        profileSize, profileSize);
                String imageUrl = uri.toASCIIString();
                if (imageUrl != null) Picasso.with(context).load(imageUrl).transform(new CircleTransform())
                        .into(IMAGE_USER);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            String profileImageUrl = AppConfig.getProfileImageUrl(context);
            if(!profileImageUrl.equals("")){
                Picasso.with(inflater.getContext()).load(profileImageUrl).transform(new CircleTransform()).into(IMAGE_USER);
            }
        }

        // Below HONEYCOMB_MR2 the overlay is held at 70% opacity by a zero-length AlphaAnimation
        // from 0.7 to 0.7 that keeps its end state through setFillAfter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            //Alpha Imagen Principal
            View alphaImage = rootView.findViewById(R.id.alphaImageProgram);
            AlphaAnimation alpha = new AlphaAnimation(0.7F, 0.7F);
            alpha.setStartTime(0L);
            alpha.setDuration(0L);
            alpha.setFillAfter(true);
            alphaImage.setAnimation(alpha);
            alphaImage.postInvalidate();
        }

        //Layout video info
        String descriptionText = this.program.getDescription();
        TextView description = (TextView) rootView.findViewById(R.id.textDescriptionInfo);
        if(descriptionText != null) description.setText(descriptionText);

        // Program info
        loadProgramInfo(this.program.getProgramId());

        TextView titulo = (TextView) rootView.findViewById(R.id.textTituloInfo);
        String t = this.program.getName();
        titulo.setTypeface(null, Typeface.BOLD);
        titulo.setText(t);

        VerticalProgressBar vProgress = (VerticalProgressBar)rootView.findViewById(R.id.verticalRatingBarPrincipalInfo);
        // The bar takes the share truncated to int while the label prints the full value, so a
        // share of 12.7 gives bar 12 and text "12.7%".
        vProgress.setProgress((int)this.program.getAudienceShare());

        TextView popularity = (TextView) rootView.findViewById(R.id.textPopularityInfo);
        String percentage = String.valueOf(this.program.getAudienceShare());
        popularity.setText(new StringBuilder(String.valueOf(percentage)).append("%").toString());

        // Starts with the cached tweet count, locale-formatted; PopularityResponseListener
        // overwrites this and the user count when fresh numbers arrive.
        String program_twitter_score = NumberFormat.getInstance().format(this.program.getState());
        this.twitterText = (TextView)rootView.findViewById(R.id.textTwitterProgram);
        this.twitterText.setText(program_twitter_score);

        this.countView = (TextView)rootView.findViewById(R.id.countInfo);
        String count = formatCount(this.program.getViewerCount());
        countView.setText(count);

        // Fires here and again from onResume, so the counters refresh each time the tab comes
        // back.
        this.requestPopularity(this.twitterText, this.countView, this.program.getBroadcastId());

        ProgressBar horizontalProgram = (ProgressBar)rootView.findViewById(R.id.horizontalProgressProgramInfo);
        horizontalProgram.setProgress(this.program.getElapsedPercent());

        this.alarmButton = (Button) rootView.findViewById(R.id.buttonAlarm);

        // An existing alarm for this broadcast starts the button selected with the pushed icon and
        // accent text; handleAlarmClick uses isSelected to choose between opening the alarm list
        // and creating an alarm.
        if((this.alarmHelper.getAlarmStore()).hasVideoAlarm(this.program.getBroadcastId())) {
            Log.d("Video", "Es alarma!!");
            this.alarmButton.setTextColor(getResources().getColor(R.color.vuqio));
            this.alarmButton.setSelected(true);
            this.alarmButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_button_pushed, 0, 0, 0);
        } else {
            this.alarmButton.setSelected(false);
            this.alarmButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_button, 0, 0, 0);
        }

        this.alarmButton.setOnTouchListener(new AlarmButtonTouchListener(this));
    }

    /**
     * Re-finds the button and hands it to the player as its retry button, then picks the label:
     * share while the video is fullscreen, or when the service has no stored links but an IPTV
     * source is set; otherwise watch. Each call installs a fresh touch listener.
     */
    private void updatePlayButton(){
        this.playButton = (Button) rootView.findViewById(R.id.buttonPlay);
        Log.d("Video", "updateViewTV InfoTab");
        if (this.activity != null) this.activity.videoPlayer.setRetryButton(this.playButton);

        if(this.activity != null && this.activity.isVideoFullscreen()) {
            playButton.setText(getResources().getString(R.string.compartir));
            playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_button, 0, 0, 0);
        } else if(!new ChatDatabase(context).hasLinks(Integer.parseInt(this.program.getServiceId()))
                && !AppConfig.getIptvSource(context).equals("")){
            playButton.setText(getResources().getString(R.string.compartir));
            playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_button, 0, 0, 0);
        } else {
            playButton.setText(getResources().getString(R.string.ver_program));
            playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_button, 0, 0, 0);
        }
        this.playButton.setOnTouchListener(new PlayButtonTouchListener(this));
    }

    /**
     * Pressed look used during a touch; does nothing when the button has not been found yet.
     */
    final void highlightAlarmButton() {
        if(this.alarmButton != null) {
            this.alarmButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_button_pushed, 0, 0, 0);
            this.alarmButton.setTextColor(getResources().getColor(R.color.vuqio));
        }
    }

    /**
     * Restores the idle icon and black text on every release, move or cancel, whatever isSelected
     * says.
     */
    final void resetAlarmButton() {
        if(this.alarmButton != null) {
            this.alarmButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_button, 0, 0, 0);
            this.alarmButton.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Three outcomes: no stored user id sends the user to login; a selected button (alarm already
     * set) clears the selection, opens AlarmActivity and finishes the host; otherwise an alarm or
     * follow dialog is offered.
     */
    final void handleAlarmClick() {
        if(AppConfig.getUserId(context).equals("")) {
            Intent loginIntent = new Intent(this.context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((Activity)this.context).startActivity(loginIntent);
        } else if(this.alarmButton.isSelected()) {
            this.alarmButton.setSelected(false);
            Intent alarmIntent = new Intent(this.context, AlarmActivity.class);
            ((Activity)this.context).startActivity(alarmIntent);
            ((Activity)this.context).finish();
        } else {
            String genre = this.program.getGenre();
            String cancelText = this.context.getResources().getString(R.string.cancelar);
            // A program that has not started yet gets three choices, option2 first, then option1,
            // then cancel; one already running gets only option1 and cancel. Genre "Cine" swaps in
            // the cinema wording.
            if(this.program.getStartDate().after(new Date())) {
                String[] options;
                if(genre.equals("Cine")) {
                    String option1Message = this.context.getResources().getString(R.string.option1_message_alarm_cine);
                    String option2Message = this.context.getResources().getString(R.string.option2_message_alarm_cine);
                    options = new String[] { option2Message, option1Message, cancelText };
                } else {
                    String option1Message = this.context.getResources().getString(R.string.option1_message_alarm);
                    String option2Message = this.context.getResources().getString(R.string.option2_message_alarm);
                    options = new String[] { option2Message, option1Message, cancelText };
                }
                this.alarmHelper.showAlarmChoiceDialog(this.alarmButton,
                        this.program,
                        options);
            } else {
                String option1Message;
                if(genre.equals("Cine")) {
                    option1Message = this.context.getResources().getString(R.string.option1_message_alarm_cine);
                } else {
                    option1Message = this.context.getResources().getString(R.string.option1_message_alarm);
                }
                String[] options = new String[] { option1Message, cancelText };
                this.alarmHelper.showFollowChoiceDialog(this.alarmButton,
                        this.program,
                        options);
            }
        }
    }

    /**
     * The icon is chosen by comparing the visible text to the literals "Compartir" and "Ver
     * Programa"; any other text leaves the icon unchanged, while the colour is always reset to
     * black.
     */
    final void resetPlayButton() {
        if(this.playButton != null) {
            if(this.playButton.getText().toString().equals("Compartir")) {
                this.playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_button, 0, 0, 0);
            } else if(this.playButton.getText().toString().equals("Ver Programa")) {
                this.playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_button, 0, 0, 0);
            }

            this.playButton.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Same literal matching as resetPlayButton, picking the pushed variant of each icon and the
     * accent colour.
     */
    final void highlightPlayButton() {
        if(this.playButton != null) {
            if(this.playButton.getText().toString().equals("Compartir")) {
                this.playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_button_pushed, 0, 0, 0);
            } else if(this.playButton.getText().toString().equals("Ver Programa")) {
                this.playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.watch_button_pushed, 0, 0, 0);
            }

            this.playButton.setTextColor(getResources().getColor(R.color.vuqio));
        }
    }

    /**
     * Branch order: a user who is neither signed in nor a guest goes to login with the program
     * attached; a share-labelled button either consumes iptvSelected with a warning or checks in,
     * stops the player and opens VuqeaActivity; with no IPTV source stored, a WebView lets the
     * user pick one and answers through onActivityResult; otherwise playback starts.
     */
    public void onPlayButtonClick(){
        if(!AppConfig.isSignedIn(context)
                && !AppConfig.isGuest(context)) {
            Intent ActivityLoginIntent = new Intent(this.context, LoginActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityLoginIntent.putExtra("Program", this.program);
            startActivity(ActivityLoginIntent);
        } else if(this.playButton != null && this.playButton.getText().toString().equals("Compartir")) {
            if(this.iptvSelected) {
                this.iptvSelected = false;
                showErrorDialog(context.getResources().getString(R.string.no_tv));
            } else {
                Log.d("INFO3", "Checkinnnnn");
                this.checkIn();
                this.activity.videoPlayer.setPlaying(false);
                Intent ActivityShare = new Intent(this.context, VuqeaActivity.class);
                ActivityShare.putExtra("Program", this.program);
                startActivity(ActivityShare);
            }
        } else if(AppConfig.getIptvSource(context).equals("")) {
            Intent ActivityWeb = new Intent(this.context, WebViewActivity.class);
            ActivityWeb.putExtra("url", this.getResources().getString(R.string.url_iptv));
            ActivityWeb.putExtra("title_webview", this.getResources().getString(R.string.title_iptv));
            startActivityForResult(ActivityWeb, iptvRequestCode);
        } else {
            ((Activity)this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // From here the screen stays on. Vitamio is initialized first unless it already is or
            // the host intent carries fromVitamioInitActivity = true.
            if(!Vitamio.isInitialized(this.context) &&
                    !((Activity)this.context).getIntent().getBooleanExtra("fromVitamioInitActivity", false)) {
                startVitamioInit();
            } else {
                checkConnectionAndPlay();
            }
        }
    }

    /**
     * Gate before playback: offline shows error_conexion and stops, online goes on to
     * startPlayback.
     */
    public void checkConnectionAndPlay() {
        if(!this.connectionChecker.isConnected()) {
            showErrorDialog(this.context.getResources().getString(R.string.error_conexion));
        } else {
            startPlayback();
        }
    }

    /**
     * Non-cancelable, so back or an outside tap cannot close it; only the accept button, whose
     * listener does nothing, dismisses it.
     */
    public void showErrorDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.context.getResources().getString(R.string.advertencia));
        builder.setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(this.context.getResources().getString(R.string.aceptar), new AlertOkListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the player's loading state, then runs ChannelsLoadTask on the service id parsed as
     * int, which throws NumberFormatException for a non-numeric id.
     */
    public void startPlayback() {
        this.activity.videoPlayer.showLoading();
        new ChannelsLoadTask(this).execute(Integer.parseInt(this.program.getServiceId()));
    }

    /**
     * The list goes to the player first, even when null or empty. Exactly one channel plays
     * directly with the button relabelled share; two or more go to showMultipleChannels; none only
     * hides the loading indicator.
     */
    public void onChannelsLoaded(List channels) {
        this.activity.videoPlayer.setChannelList(channels);

        if(channels != null && channels.size() > 0) {
            if(channels.size() == 1) {
                Log.d("Video", "list tama\ufffdo 1");
                this.playButton.setText(this.getResources().getString(R.string.compartir));
                this.playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_button, 0, 0, 0);

                final RankedItem channel = ((RankedItem) channels.get(0));

                final String canal = channel.getLabel();
                Log.d("Video", "js: " + canal);

                // A label that is non-empty and not the text "null" selects playStream; otherwise
                // playChannel is used and the video must be shown explicitly.
                if(canal != null && !canal.equals("") && !canal.equals("null"))
                    this.activity.videoPlayer.playStream(channel);
                else {
                    Log.d("Video", "CanalVideo Play: " + channel.toString());
                    this.activity.videoPlayer.playChannel(channel);
                    this.activity.videoPlayer.showVideo();
                }
            } else {
                this.showMultipleChannels();
            }
        } else {
            Log.d("Video", "error!!!!");
            this.activity.videoPlayer.hideLoading();
        }
    }

    /**
     * Reads the first channel from the player's list, so onChannelsLoaded must have stored the
     * list first. It also pushes that channel's details to the host and, for a user with a stored
     * id, sends a ChannelLogEvent that onDestroy sends again on teardown.
     */
    public void showMultipleChannels() {
        this.playButton.setText(this.getResources().getString(R.string.compartir));
        this.playButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_button, 0, 0, 0);

        final RankedItem channel = (RankedItem) this.activity.videoPlayer.getChannelList().get(0);

        this.activity.setProgramDetails(channel);

        final String canal = channel.getLabel();
        if(canal != null && !canal.equals("") && !canal.equals("null"))
            this.activity.videoPlayer.playStream(channel);
        else {
            this.activity.videoPlayer.playChannel(channel);
            this.activity.videoPlayer.showVideo();
        }

        if(!AppConfig.getUserId(this.context).equals("")) {
            this.channelLogEvent = new ChannelLogEvent(true, 0, channel.getCount(), AppConfig.getUserId(this.context),
                    android.provider.Settings.Secure.getString(this.context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID));
            this.channelLogEvent.send();
        }
    }

    /**
     * Builds the JSON body from the map: the program id under KEY_TITLE, broadcastId, the stored
     * password passed through DesEncryptor, and the user id. Volley sends it as POST because the
     * body is non-null; ResponseLogger and CheckinErrorListener get the outcome.
     */
    public void checkIn(){
        String programId = this.program.getProgramId();
        String broadcastId = this.program.getBroadcastId();

        Map params = new HashMap();
        params.put(AppConfig.KEY_TITLE, programId);
        params.put("broadcastId",broadcastId);
        params.put(AppConfig.KEY_PASSWORD, DesEncryptor.encrypt(AppConfig.getPassword(context)));
        params.put(AppConfig.KEY_USER_ID, AppConfig.getUserId(context));

        String checkinUrl = AppConfig.checkinBaseUrl+"api/programcheckin";
        JsonObjectRequest jsonRequest = new JsonObjectRequest(
            checkinUrl, new JSONObject(params), new ResponseLogger(this),
            new CheckinErrorListener(this));

        RequestQueueManager.getInstance().addToQueue(jsonRequest, "program-checkin");
    }

    /**
     * progressDialog exists before VitamioInitTask starts.
     */
    public void startVitamioInit() {
        this.progressDialog = new ProgressDialog(this.context);
        new VitamioInitTask(this).execute(new Void[0]);
    }

    /**
     * GET request, since the body is null, to the EPG programme endpoint on the default queue;
     * ResponseHandler gets success and ErrorLogger gets failure.
     */
    private void loadProgramInfo(String program_id){

        String requestUrl = AppConfig.apiBaseUrl+"api/epg/programme/" + program_id;

        JsonObjectRequest verifyRequest = new JsonObjectRequest(
                requestUrl, null, new ResponseHandler(this), new ErrorLogger(this));

        RequestQueueManager.getInstance().addToDefaultQueue(verifyRequest);
    }

    // Lets the program info listener reach the private populateInfo
    static void deliverProgramInfo(InformationTabFragment fragment, JSONObject data) {
        fragment.populateInfo(data);
    }

    /**
     * Expects {"info": {"synopsis_large": …}, "people": [{groupName: [{"left": person, "right":
     * role}, …]}, …]}. The synopsis is rendered as HTML over the short description; then, for each
     * group key, a separator and one row per person sorted by CreditRoleComparator are appended to
     * listGrupos. A missing key throws JSONException, which stops the rest and leaves the rows
     * already added in place.
     */
    private void populateInfo(JSONObject data) {
        IcsLinearLayout GroupCast = (IcsLinearLayout) rootView.findViewById(R.id.listGrupos);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            JSONObject jdata = data.getJSONObject("info");
            String synopsis = jdata.getString("synopsis_large");
            TextView description = (TextView) rootView.findViewById(R.id.textDescriptionInfo);
            // The synopsis bytes in the platform default charset are decoded back as UTF-8 before
            // rendering.
            byte[] synopsisByte = synopsis.getBytes();
            try {
                synopsis = new String(synopsisByte, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            description.setText(Html.fromHtml(synopsis));
            JSONArray credits = data.getJSONArray("people");

            for (int i = 0; i < credits.length(); i++) {
                JSONObject group = credits.getJSONObject(i);
                Iterator<String> iter = group.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    View productView = inflater.inflate(R.layout.cast_separator, null);
                    TextView groupName = (TextView) productView.findViewById(R.id.group);
                    JSONArray cast = group.getJSONArray(key);
                    groupName.setText(key);
                    GroupCast.addView(productView);

                    // Pairs are (person, role): {"left":"A","right":"B"} becomes a row with name A
                    // and cargo B.
                    List<Pair> people = new LinkedList<Pair>();
                    for (int j = 0; j < cast.length(); j++) {
                        JSONObject actor = cast.getJSONObject(j);
                        String role = actor.getString("right");
                        String person = actor.getString("left");
                        people.add(new Pair(person, role));
                    }
                    Collections.sort(people, new CreditRoleComparator());
                    for (int j = 0; j < people.size(); j++) {
                        View RoleView = inflater.inflate(R.layout.view_role, null);
                        TextView Name = (TextView) RoleView.findViewById(R.id.textViewNameActor);
                        TextView Cargo = (TextView) RoleView.findViewById(R.id.textViewCargoActor);

                        Name.setText((CharSequence) people.get(j).first);
                        Cargo.setText((CharSequence) people.get(j).second);

                        GroupCast.addView(RoleView);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(
                "WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker tracker = EasyTracker.getInstance(context);
        tracker.set("&cd", "Info");
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(context).activityStop((Activity) context);
    }

    /** Aqui empieza el codigo del popularity */

    public void requestPopularity(final TextView socialText, final TextView popularityText, String broadcastId){

        // Popularity request
        String requestURL = AppConfig.apiBaseUrl + "api/broadcast/popularity/" + broadcastId;
        Log.d("androidviejo", requestURL);

        // GET to the broadcast popularity endpoint, tagged "cache-infosocial"; the listener writes
        // tweets into socialText and unique users into popularityText, and also updates program.
        JsonObjectRequest req = new JsonObjectRequest(
                requestURL, null, new PopularityResponseListener(this, socialText, popularityText), new PopularityErrorListener(this));
        RequestQueueManager.getInstance().addToQueue(req, "cache-infosocial");
    }

    /**
     * Always shows users + 1. Below 999999 it is only locale-formatted, so 41 gives "42"; from
     * 999999 up it becomes ((users+1)/100)/10.0 plus "K", so 1500000 gives 15000/10.0 = 1500.0,
     * which prints "1,500K" in an English locale. The integer division drops the last two digits
     * before scaling.
     */
    public String formatCount(int users){
        NumberFormat nf = NumberFormat.getInstance();
        String count;
        if(users < 999999)
            count = nf.format(users+1);
        else count = new StringBuilder(String.valueOf(nf.format(((users+1)/100)/10.0f))).append("K").toString();
        return count;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode == iptvRequestCode) {
            Bundle args = data.getExtras();
            String iptvUrl = args.getString(AppConfig.KEY_IPTV_URL);

            Log.d("Update", "onActivityResult IPTV: " + iptvUrl);
            this.iptvSelected = true;
            AppConfig.setIptvSource(this.context, iptvUrl);

            LinksController lcr = new LinksController(this.context);
            lcr.showProgress();
            lcr.syncLinks();
            this.updatePlayButton();
            this.onPlayButtonClick();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
