/*
 * Holds a twitter4j client built from the app keys and stored access tokens, and drives a
 * broadcast's tweet feed, shown either as a pull-to-refresh expandable list or as an
 * auto-scrolling ViewPager. loadFeed queues Volley requests to the app backend; the listener
 * classes call back into prependTweets or appendTweets, which turn pages into SocialPost items and
 * move the mostRecentId and leastRecentId cursors, and then showTweets or refreshAdapter redraws
 * the feed. Direct Twitter actions call twitter4j on the caller's thread and report failure only
 * as -1, false, null or a log line. The constructor used decides which fields exist, and the
 * listener classes read and write the package-private fields directly.
 */
package com.zaldeto.vuqio.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.JsonObjectRequest;
import com.obrolix.app.R;
import com.obrolix.app.TwitterAnswerActivity;
import com.zaldeto.vuqio.adapters.TweetListAdapter;
import com.zaldeto.vuqio.adapters.tweetpager.TweetInfoPagerAdapter;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.MediaItem;
import com.zaldeto.vuqio.network.RequestQueueManager;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.TwitterObjectFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterController {

	/**
	 * Built anew by showTweets in list mode and null until then; the error listeners check for
	 * null, while refreshAdapter needs it set.
	 */
	TweetListAdapter feedAdapter;
	/**
	 * Row adapter from the five-argument constructor; RetweetClickListener writes the retweet
	 * state into it.
	 */
	TweetListAdapter tweetAdapter;
	private com.zaldeto.vuqio.feed.ProgramSchedule program;
	ConfigurationBuilder configBuilder;

	/**
	 * startAutoScroll sets handler and autoScrollRunnable together, resumeAutoScroll then creates
	 * timer, and stop and resume act only once the first two are set.
	 */
	Handler handler;
	Runnable autoScrollRunnable;
	private Timer timer;
	/**
	 * Paging cursors taken from the backend's more_recent_id and least_recent_id, null until the
	 * first non-empty page; mostRecentId feeds "?after=" and leastRecentId feeds "?before=".
	 */
	private String mostRecentId, leastRecentId;
	/**
	 * FeedResponseListener sets this on the first empty older page so the end footer is added
	 * once.
	 */
	boolean endReached = false;

	/**
	 * Holds the loading footer inflated by loadFeed for older pages, or the end footer once
	 * FeedResponseListener adds it.
	 */
	View footerView;
	PullToRefreshExpandableListView listView;
	/**
	 * Row index in tweetAdapter, used together with itemView by RetweetClickListener.
	 */
	int position = 0;

	/**
	 * The whole feed, newest first; prependTweets inserts pages at the top, and showTweets hands
	 * this same list to a new adapter.
	 */
	List tweets;
	/**
	 * Holds only the latest older page; FeedResponseListener replaces it before each appendTweets
	 * call, and it is null until then.
	 */
	List pendingTweets;

	View itemView;

	Context context;
	GridView gridView;
	ViewPager viewPager;
	private RelativeLayout infoTabLayout;
	RelativeLayout noTweetsView;

	private View rootView;
	AccessToken accessToken;

	Twitter twitter;

	/**
	 * At most one dialog at a time, because showProgress closes the previous one first.
	 */
	ProgressDialog progressDialog = null;

	private Subscription subscription;

	String tokenKey;

	String tokenSecret;

	private Observable statusObservable;

	/**
	 * Shared by the listener classes for their log lines.
	 */
	static String logTag = "Social";

	/**
	 * For Twitter actions alone; no list, pager or program is set, so the feed and answer methods
	 * need another constructor.
	 */
	public TwitterController(Context context) {
		this.initTwitter(context);

	}

	/**
	 * List mode: listView and noTweetsView come from rootView, whose context showTweets also uses
	 * for the adapter.
	 */
	public TwitterController(Context context, View rootView, com.zaldeto.vuqio.feed.ProgramSchedule program) {
		this.initTwitter(context);
		this.rootView = rootView;
		this.listView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.listviewTwitter);
		this.program = program;
		this.noTweetsView = (RelativeLayout) this.rootView.findViewById(R.id.no_tweets);
	}

	/**
	 * Row mode for one tweet: the adapter, the row view and the index let RetweetClickListener
	 * update that row.
	 */
	public TwitterController(Context context, com.zaldeto.vuqio.feed.ProgramSchedule program, TweetListAdapter adapter,
			View itemView, int position) {
		this.initTwitter(context);
		this.program = program;
		this.tweetAdapter = adapter;
		this.position = position;
		this.itemView = itemView;
	}

	/**
	 * Pager mode; initTwitter is not called, so twitter and configBuilder stay null, and Twitter
	 * actions need a controller from another constructor.
	 */
	public TwitterController(ViewPager viewPager, Context context, com.zaldeto.vuqio.feed.ProgramSchedule program,
			GridView gridView, RelativeLayout infoTabLayout) {
		this.program = program;
		this.context = context;
		this.infoTabLayout = infoTabLayout;
		this.viewPager = viewPager;
		this.gridView = gridView;
		this.tweets = new ArrayList();
	}

	/**
	 * Builds the client from the app's consumer key and secret plus the access token pair stored
	 * by AppConfig, and resets tweets to an empty list.
	 */
	public void initTwitter(Context context) {
		this.context = context;
		this.tweets = new ArrayList();
		this.configBuilder = new ConfigurationBuilder();
		this.configBuilder.setOAuthConsumerKey(AppConfig.consumerKey);
		this.configBuilder.setOAuthConsumerSecret(AppConfig.consumerSecret);
		// TwitterObjectFactory.getRawJSON in postStatus and StatusPostSubscribe relies on this;
		// without it no raw JSON is kept.
		this.configBuilder.setJSONStoreEnabled(true);
		this.tokenKey = AppConfig.getAccessToken(this.context);
		this.tokenSecret = AppConfig.getAccessTokenSecret(this.context);
		this.accessToken = new AccessToken(this.tokenKey, this.tokenSecret);
		this.twitter = new TwitterFactory(this.configBuilder.build()).getInstance(this.accessToken);
	}

	public boolean isEndReached() {
		return endReached;
	}

	public String getMostRecentId() {
		return mostRecentId;
	}

	public void setMostRecentId(String mostRecentId) {
		this.mostRecentId = mostRecentId;
	}

	public String getLeastRecentId() {
		return leastRecentId;
	}

	public void setLeastRecentId(String leastRecentId) {
		this.leastRecentId = leastRecentId;
	}

	public User showUser(String userId) {
		// Stays null when there is no client or the lookup throws a TwitterException.
		User user = null;
		if (this.twitter != null) {
			try {

				user = this.twitter.showUser(userId);

			} catch (TwitterException te) {
				te.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * Returns false on failure as well as when the user is not following. The source account is
	 * the screen name saved in AppConfig.
	 */
	public boolean isFollowing(String screen_name) {
		boolean isFollowing = false;
		try {
			isFollowing = this.twitter
					.showFriendship(AppConfig.getScreenName(this.context), screen_name)
					.isSourceFollowingTarget();

		} catch (TwitterException e) {

			e.printStackTrace();
		}
		return isFollowing;
	}

	/**
	 * Returns an empty list when there is no client but null when the API call fails, so callers
	 * can tell the two cases apart; items keep the API's order.
	 */
	public List fetchUserTimeline(String userId) {
		List tweets = new ArrayList();

		if (this.twitter != null) {
			try {

				for (Status tweet : this.twitter.getUserTimeline(userId)) {

					com.zaldeto.vuqio.feed.SocialPost item = new com.zaldeto.vuqio.feed.SocialPost(tweet.getCreatedAt()
							.toString(), tweet.getUser().getName(), tweet.getUser().getOriginalProfileImageURL(),
							tweet.getText(), tweet.getUser().getScreenName(), tweet.getId());
					item.computeTimeAgo();
					tweets.add(item);
				}
			} catch (TwitterException te) {
				tweets = null;
				te.printStackTrace();
			}
		}
		return tweets;
	}

	public void showRetweetDialog(com.zaldeto.vuqio.feed.SocialPost tweet) {
		// The positive button retweets through RetweetClickListener, which needs a controller from
		// the row constructor.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		String msg = this.context.getResources().getString(R.string.retwittear);

		builder.setTitle("Retwittear");
		builder.setMessage(msg)
				.setCancelable(true)
				.setPositiveButton("Retwittear", new RetweetClickListener(this, tweet))
				.setNeutralButton("Citar", new RetweetQuoteClickListener(this, tweet))
				.setNegativeButton("Cancelar", new RetweetCancelClickListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same three-button layout as showRetweetDialog, with the positive button bound to
	 * RetweetUndoClickListener.
	 */
	public void showUndoRetweetDialog(com.zaldeto.vuqio.feed.SocialPost tweet) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		String msg = this.context.getResources().getString(R.string.deshacer_retweet);

		builder.setTitle("Retwittear");
		builder.setMessage(msg)
				.setCancelable(true)
				.setPositiveButton("Deshacer", new RetweetUndoClickListener(this, tweet))
				.setNeutralButton("Citar", new RetweetQuoteClickListener(this, tweet))
				.setNegativeButton("Cancelar", new RetweetCancelClickListener(this));

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Needs program, so only the constructors that set it can use this.
	 */
	protected void startAnswerActivity(com.zaldeto.vuqio.feed.SocialPost tweet) {
		// For screen name "news" and body "hello", the extras are "@news" and "\"@news: hello\"".
		Intent intent = new Intent(this.context, TwitterAnswerActivity.class);
		intent.putExtra("screen_name", "@" + tweet.getScreenName());
		intent.putExtra("title", this.program.getName());
		intent.putExtra("hour", this.program.getTimeRange());
		intent.putExtra("Program", this.program);
		intent.putExtra("citar", "\"@" + tweet.getScreenName() + ": " + tweet.getBody() + "\"");
		this.context.startActivity(intent);
	}


	public long retweet(long id) {
		// -1 marks failure; on success the result is the id of the new retweet status, not the id
		// passed in.
		long innerId = -1;
		Status retweet = null;
		try {
			Log.d(logTag, "retweet id: " + id);
			retweet = this.twitter.retweetStatus(id);
			Log.d(logTag, "> " + retweet.getText());
			innerId = retweet.getId();
		} catch (TwitterException e) {
			Log.d(logTag, "Twitter Update Error (retweet): " + e.getMessage());
		}
		return innerId;
	}

	public void destroyRetweet(long id) {

		// Id 0 is taken as nothing to delete; failures are only logged.
		if (id != 0) {
			try {
				this.twitter.destroyStatus(id);

			} catch (TwitterException e) {
				Log.d(logTag, "Twitter Update Error (remove_retweet): " + e.getMessage());
			}
		}

	}

	public long favorite(long id) {

		Status favorite = null;
		// As in retweet, -1 on a TwitterException; otherwise the id of the status that
		// createFavorite returns.
		long innerId = -1;
		try {
			favorite = this.twitter.createFavorite(id);
			innerId = favorite.getId();
			Log.d(logTag, "> " + favorite.getText());
			Log.d(logTag, "Id FAv> " + innerId);
		} catch (TwitterException e) {
			Log.d(logTag, "Twitter Update Error (fav):" + e.getMessage());
		}
		return innerId;
	}

	public void unfavorite(long id) {

		Status unfavorite = null;
		// Id 0 is skipped; errors are only logged, and the caller gets no result.
		if (id != 0) {
			try {
				unfavorite = this.twitter.destroyFavorite(id);
				Log.d(logTag, "> " + unfavorite.getText());

			} catch (TwitterException e) {
				Log.d(logTag, "Twitter Update Error (fav):" + e.getMessage());
			}
		}
	}

	public void follow(String screen_name) {
		Status status = null;
		User user = null;
		// The user's latest status can be null, hence the check before logging; errors are only
		// logged, so callers cannot tell whether it worked.
		try {
			user = twitter.createFriendship(screen_name);
			status = user.getStatus();
			if (status != null) Log.d(logTag, "> " + status.getText());
		} catch (TwitterException e) {
			Log.d(logTag, "Twitter Update Error (follow):" + e.getMessage());
		}
	}

	public void unfollow(String screen_name) {
		Status status = null;
		User user = null;
		try {
			// Mirrors follow: errors are only logged, and a null status is skipped.
			user = twitter.destroyFriendship(screen_name);
			status = user.getStatus();
			if (status != null) Log.d(logTag, "> " + status.getText());
		} catch (TwitterException e) {
			Log.d(logTag, "Twitter Update Error (follow):" + e.getMessage());
		}
	}

	public boolean postStatus(String title_hour) {
		// Stays true unless updateStatus throws a TwitterException.
		boolean posted = true;
		try {
			twitter4j.Status status = this.twitter.updateStatus(title_hour);
			TwitterObjectFactory.getRawJSON(status);
		} catch (TwitterException e) {
			Log.d(logTag, "Twitter Update Error (share):" + e.getMessage());
			posted = false;
		}

		return posted;
	}

	/**
	 * Posting runs when subscribing, on the calling thread, because no scheduler is set.
	 * TweetSendObserver gets the result together with broadcastId.
	 */
	public void publishTweet(String title_hour, String broadcastId) {
		// createStatusObservable posts nothing itself; the post happens inside subscribe, so
		// subscription is assigned only after the tweet has been sent or has failed.
		this.statusObservable = createStatusObservable(title_hour);
		subscription = statusObservable.subscribe(new TweetSendObserver(this, broadcastId));

	}


	final void cacheTweets(String rawStatus, String broadcastId) {
		// For broadcastId "7" the URL is AppConfig.baseUrl + "api/broadcast/feeds/7"; Volley sends
		// a JsonObjectRequest that has a body as a POST.
		String url = AppConfig.baseUrl + "api/broadcast/feeds/" + broadcastId;
		Map<String, Object> data = new HashMap<String, Object>();
		ObjectMapper mapper = new ObjectMapper();

		// an unreadable payload is sent as an empty object
		try {
			// StatusMapTypeReference makes Jackson read the raw status as a map of field names to
			// values.
			data = (Map<String, Object>) mapper.readValue(rawStatus, new StatusMapTypeReference(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject jsonRequest = new JSONObject(data);

		JsonObjectRequest customReq = new JsonObjectRequest(url, jsonRequest,
				new ResponseLogListener(this),
				new EmptyErrorListener(this));

		// Tagged "cache-tweets", apart from the "cache-social" feed requests.
		RequestQueueManager.getInstance().addToQueue(customReq, "cache-tweets");

	}

	private Observable createStatusObservable(String statusText) {

		// Observable.create defers StatusPostSubscribe until something subscribes.
		return Observable.create(new StatusPostSubscribe(this, statusText));
	}



	/**
	 * Makes a new dialog on every call, first dismissing the previous one, so hideProgress closes
	 * the only one shown.
	 */
	public void showProgress() {

		this.hideProgress();
		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.show();

		// Set after show(), once ProgressDialog has built its own layout, so this layout replaces
		// it.
		this.progressDialog.setContentView(R.layout.custom_progress_dialog);

		this.progressDialog.setCancelable(true);

		// Removes the dimming behind the dialog so the screen under it keeps full brightness.
		this.progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// R.id.progress exists only in the custom layout, so this lookup must follow
		// setContentView.
		View progressView = this.progressDialog.findViewById(R.id.progress);

		Animation rotataion = AnimationUtils.loadAnimation(this.context, R.anim.rotate);

		progressView.startAnimation(rotataion);

	}

	public void hideProgress() {

		// Does nothing when no dialog exists or it is already closed, so the listeners can call it
		// in any state.
		if ((this.progressDialog != null) && (this.progressDialog.isShowing()) == true) {
			Log.d("Tag", "Ocultar progressDialog");
			this.progressDialog.dismiss();
		}

	}

	/**
	 * Picks one of three requests: append asks for older tweets with the Feed listeners; otherwise
	 * a missing mostRecentId means a first load with the Refresh listeners, and a known one asks
	 * for newer tweets with the Download listeners.
	 */
	public void loadFeed(String broadcast_id, boolean append) {

		JsonObjectRequest customReq;
		if (append) {
			// older tweets, paged before the least recent one already loaded
			final LayoutInflater frankinflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerView = frankinflater.inflate(R.layout.download_layout, null);
			// Example: "100" gives ".../feeds/7?before=100&limit=30".
			String beforeId = this.getLeastRecentId();
			customReq = new JsonObjectRequest(AppConfig.baseUrl + "api/broadcast/feeds/"
					+ broadcast_id + "?before=" + beforeId + "&limit=30", null, new FeedResponseListener(this),
					new FeedErrorListener(this));
		} else {
			// Only list mode shows a progress dialog; the pager loads without one.
			if (this.viewPager == null) {
				this.showProgress();
			}

			// Example: mostRecentId "250" and broadcast "7" give ".../feeds/7?after=250".
			String sinceId = this.getMostRecentId();

			if (sinceId == null || sinceId.equals("")) {
				Log.d(logTag, "download if: " + AppConfig.baseUrl + "api/broadcast/feeds/" + broadcast_id);
				customReq = new JsonObjectRequest(AppConfig.baseUrl + "api/broadcast/feeds/"
						+ broadcast_id, null, new RefreshResponseListener(this),
						new RefreshErrorListener(this));
			}

			else {
				Log.d(logTag, "download else: " + AppConfig.baseUrl + "api/broadcast/feeds/"
						+ broadcast_id + "?after=" + sinceId);
				customReq = new JsonObjectRequest(AppConfig.baseUrl + "api/broadcast/feeds/"
						+ broadcast_id + "?after=" + sinceId, null, new DownloadResponseListener(this),
						new DownloadErrorListener(this));
			}

		}
		// Every branch sets customReq, and all of them go out under the "cache-social" tag.
		RequestQueueManager.getInstance().addToQueue(customReq, "cache-social");

	}

	/**
	 * Parses an older page into pendingTweets in the server's order and moves leastRecentId to the
	 * page's least_recent_id; mostRecentId is left alone, and an empty page changes nothing.
	 */
	public void appendTweets(JSONObject rawTweets) {
		try {
			boolean hasTweets = false;
			JSONArray json_tweets = rawTweets.getJSONArray("tweets");

			if (json_tweets.length() != 0) {
				hasTweets = true;
			}

			if (hasTweets) {
				this.setLeastRecentId(rawTweets.getString("least_recent_id"));

				Log.d(logTag, "More recent id =" + this.getMostRecentId());
				Log.d(logTag, "Least recent id =" + this.getLeastRecentId());

				// A missing key or bad value throws and ends the loop; tweets added before it stay
				// in pendingTweets.
				for (int i = 0; i < json_tweets.length(); i++) {
					JSONObject json_tweet = json_tweets.getJSONObject(i);
					if (json_tweet != null) {
						com.zaldeto.vuqio.feed.SocialPost tweet = new com.zaldeto.vuqio.feed.SocialPost();
						tweet.setBody(json_tweet.getString("text"));
						tweet.setAvatarUrl(json_tweet.getString("url_https"));
						tweet.setScreenName(json_tweet.getString("screen_name"));
						tweet.setAuthor(json_tweet.getString("real_user"));
						tweet.setStatusId(json_tweet.getLong("twitter_id"));
						tweet.setCreatedAt(json_tweet.getString("date"));
						tweet.computeTimeAgo();
						tweet.extractHashtags();
						tweet.setImageUrl(json_tweet.getString("url_image"));
						this.pendingTweets.add(tweet);
					} else {
						break;
					}
				}
			}

			else {
				Log.d(logTag, "Tweets a null");
			}
		} catch (Exception e) {
			Log.e("ERROR FILLLIST", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a refresh page into tweets and takes the newest id from the response; the oldest
	 * only from the first page, as older pages continue where the list ends. An empty page
	 * leaves the ids and list unchanged.
	 */
	public void prependTweets(JSONObject rawTweets) {
		try {
			boolean hasTweets = false;
			JSONArray json_tweets = rawTweets.getJSONArray("tweets");

			if (json_tweets.length() != 0) {
				hasTweets = true;
			}

			if (hasTweets) {
				this.setMostRecentId(rawTweets.getString("more_recent_id"));
				if (this.getLeastRecentId() == null)
					this.setLeastRecentId(rawTweets.getString("least_recent_id"));

				Log.d(logTag, "More recent id =" + this.getMostRecentId());
				Log.d(logTag, "Least recent id =" + this.getLeastRecentId());

				// Example: tweets [A, B] and page [X, Y] put X at 0, then Y at 1, giving [X, Y, A,
				// B].
				for (int i = 0; i < json_tweets.length(); i++) {
					JSONObject json_tweet = json_tweets.getJSONObject(i);
					if (json_tweet != null) {
						com.zaldeto.vuqio.feed.SocialPost tweet = new com.zaldeto.vuqio.feed.SocialPost();
						tweet.setBody(json_tweet.getString("text"));
						tweet.setAvatarUrl(json_tweet.getString("url_https"));
						tweet.setScreenName(json_tweet.getString("screen_name"));
						tweet.setAuthor(json_tweet.getString("real_user"));
						tweet.setStatusId(json_tweet.getLong("twitter_id"));
						tweet.setCreatedAt(json_tweet.getString("date"));
						tweet.setImageUrl(json_tweet.getString("url_image"));
						// Releases at or below Honeycomb (API 11) skip computeTimeAgo.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
							tweet.computeTimeAgo();
						}
						tweet.extractHashtags();
						// newer tweets go to the top, keeping their order
						this.tweets.add(i, tweet);
					} else {
						break;
					}
				}
			}

			else {
				Log.d(logTag, "Tweets a null");
				this.listView.onRefreshComplete();
			}
		} catch (Exception e) {
			Log.e("ERROR FILLLIST", e.toString());
			e.printStackTrace();
		}
	}
	public PullToRefreshExpandableListView getListView() {
		return listView;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}


	/**
	 * Pager mode shows the feed in the info tab with a slide-in animation, starts auto-scroll over
	 * tweets.size() pages and loads faces; list mode builds a new TweetListAdapter over the same
	 * tweets list on each call.
	 */
	protected void showTweets() {
		if (this.viewPager != null) {
			TweetInfoPagerAdapter adapter = new TweetInfoPagerAdapter(this.context, R.layout.tweet_infotab, this.tweets);
			this.infoTabLayout.setVisibility(View.VISIBLE);
			Animation animaMove = AnimationUtils.loadAnimation(this.context, R.anim.move_toleft);
			this.infoTabLayout.setAnimation(animaMove);
			this.viewPager.setAdapter(adapter);

			this.startAutoScroll(this.viewPager, this.tweets.size());
			// Needs program, which the pager constructor sets.
			this.loadFaces(this.program.getBroadcastId());

		} else {
			// rootView comes only from the list constructor.
			this.feedAdapter = new TweetListAdapter(this.rootView.getContext(), this.tweets, this.program);
			this.listView.getRefreshableView().setAdapter(this.feedAdapter);

			this.feedAdapter.notifyDataSetChanged();
			this.listView.onRefreshComplete();
		}
	}

	protected void refreshAdapter() {
		// Adds the pending older page to the existing adapter; feedAdapter must have been made by
		// showTweets first.
		this.feedAdapter.addTweets(this.pendingTweets);
		this.feedAdapter.notifyDataSetChanged();

	}

	/**
	 * Asks for at most 4 faces for the broadcast.
	 */
	private void loadFaces(String broadcastId) {
		String url = AppConfig.baseUrl + "api/broadcast/faces/"
				+ broadcastId + "?limit=4";
		JsonObjectRequest facesReq = new JsonObjectRequest(url, null,
				new FacesResponseListener(this), new ErrorLogListener(this));

		// Sent through the default queue, without a tag.
		RequestQueueManager.getInstance().addToDefaultQueue(facesReq);
	}


	/**
	 * Builds one MediaItem per entry from screen_name and profile_image_url; null or empty input
	 * gives an empty list.
	 */
	protected ArrayList parseUsers(JSONArray usersJson) {
		ArrayList users = new ArrayList();
		if (usersJson != null && usersJson.length() != 0) {
			try {
				Log.i("JSON_TAG", "json length" + Integer.toString(usersJson.length()));
				for (int i = 0; i < usersJson.length(); i++) {
					// Each entry is re-parsed from its string form, so both JSON objects and JSON
					// text strings are accepted.
					JSONObject userJson = new JSONObject(String.valueOf(usersJson.get(i)));
					MediaItem item = new MediaItem(true);
					item.setDisplayName(userJson.getString("screen_name"));
					item.setAvatarUrl(userJson.getString("profile_image_url"));
					users.add(item);
				}
			} catch (Exception e) {
				// The first bad entry ends parsing; items before it are still returned.
				Log.e("ERROR FILLLIST", e.toString());
				Log.i("JSON_TAG", e.toString());
				e.printStackTrace();
			}
		}

		return users;
	}

	/**
	 * The Handler binds to the calling thread's Looper. The Timer first fires after 5000 ms, then
	 * every 5000 ms. It is kept, so a later call (each refresh) and stopAutoScroll cancel it.
	 */
	public void startAutoScroll(ViewPager viewPager, int total) {
		this.handler = new Handler();
		this.autoScrollRunnable = new PagerAdvanceTask(this, viewPager, total);
		resumeAutoScroll();
	}

	/**
	 * Cancels the Timer and removes pending posts of the runnable.
	 */
	public void stopAutoScroll() {
		if (this.handler != null && this.autoScrollRunnable != null) {
			Log.d("AUTO_PAGES_TWEET", "STOOOOOOOOP");
			// startAutoScroll sets both fields and then creates timer, so after such a call timer
			// is non-null here.
			this.timer.cancel();
			handler.removeCallbacks(autoScrollRunnable);
		}
	}

	/**
	 * Starts a new Timer (replacing a running one), first firing after 5 s.
	 */
	public void resumeAutoScroll() {
		if (this.handler != null && this.autoScrollRunnable != null) {
			if (this.timer != null) this.timer.cancel();
			this.timer = new Timer();
			// Example: ticks come 5 s, 10 s and 15 s after the call. The Timer runs
			// SlideshowTimerTask on its own background thread, not the UI thread.
			this.timer.schedule(new SlideshowTimerTask(this), 5000, 5000);
		}
	}
}
