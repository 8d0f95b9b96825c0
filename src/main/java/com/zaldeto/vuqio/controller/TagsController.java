/*
 * Loads tags for one broadcast from the API and shows them either in an auto-scrolling ViewPager
 * or as rows in a linear layout, depending on which constructor was used. loadTags picks the
 * first-load listener when no recent tag id is known and the incremental listener otherwise; both
 * call fillTags and then showPager or fillList. The pager path runs a timer-driven auto scroll,
 * and the list path starts one real-time thread shared by all instances through a static field.
 * Listeners in the package read and write its package-private fields such as tags, requesting and
 * progressDialog.
 */
package com.zaldeto.vuqio.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.actionbarsherlock.internal.widget.IcsLinearLayout;
import com.android.volley.toolbox.JsonArrayRequest;
import com.obrolix.app.R;
import com.zaldeto.vuqio.adapters.TagListAdapter;
import com.zaldeto.vuqio.adapters.TagPagerAdapter;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.Category;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.network.RequestQueueManager;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagsController {
	String logTag="Tag";
	private Context context;
	ProgressDialog progressDialog=null;
	IcsLinearLayout listLayout;
	ProgramSchedule broadcast;
	/**
	 * Holds Category items from the last response; null means that response had no tags.
	 */
	public List tags;
	/**
	 * tagId of the first tag in the last non-empty response, sent as the after parameter so later
	 * loads ask only for newer tags.
	 */
	private String recentId;
	private boolean stopped=false;
	private String broadcastId;
	/**
	 * Set true by loadTags and cleared by the response and error listeners; loadTags itself does
	 * not check it.
	 */
	boolean requesting=false;
	ViewPager pager;
	RelativeLayout layout;
	/**
	 * Static, so one thread is shared by every controller; startRealTime only creates it while the
	 * field is null.
	 */
	static Thread realTimeThread;
	PullToRefreshScrollView scrollView;
	View view;
	Handler handler;
	Runnable pagerRunnable;
	Timer timer;


	/**
	 * Pager screen: listLayout stays null, so the listeners take the pager branch.
	 */
	public TagsController(Context context, RelativeLayout layout, ViewPager pager,ProgramSchedule broadcast) {
		init(context,broadcast);
		listLayout=null;
		this.pager=pager;
		this.layout=layout;
	}
	
	/**
	 * List screen: pager is null, so the listeners take the list branch.
	 */
	public TagsController(Context context, View view, IcsLinearLayout listLayout,ProgramSchedule broadcast,PullToRefreshScrollView scrollView) {
		init(context,broadcast);
		this.scrollView=scrollView;
		this.listLayout=listLayout;
		this.view=view;
		pager=null;
	}
	
	/**
	 * broadcast must not be null. Its broadcast id is used in the tag URLs.
	 */
	public void init (Context context,ProgramSchedule broadcast){
		this.context=context;
		this.broadcast=broadcast;
		this.broadcastId=broadcast.getBroadcastId();
	}
	
	public void showProgress()
	{
		progressDialog = new ProgressDialog(context);
		progressDialog.show();
		// Set after show(), once the dialog has built its default content, so the custom layout
		// replaces it.
		progressDialog.setContentView(R.layout.custom_progress_dialog);
		progressDialog.setCancelable(true);
		// The screen behind the spinner is not dimmed.
		progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		View view=progressDialog.findViewById(R.id.progress);
		Animation animation=AnimationUtils.loadAnimation(context, R.anim.rotate);
		view.startAnimation(animation);
	}
	
	public void hideProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			Log.d("Tag", "Ocultar progressDialog");
			progressDialog.dismiss();
		}
	}
	
	
	public void loadTags() {
		
		
		String url=null;
		
		String afterId=getRecentId();
		Log.d(logTag, "download: "+afterId);
		Log.d(logTag, "boradcast: "+broadcastId);
		// Refreshed before each request; the first-load listener reads it to decide on the on-air
		// badge.
		broadcast.calculateElapsedPercent();
		// Cleared so a failed or empty response does not leave the previous batch in tags.
		tags=null;
		JsonArrayRequest jsObjRequest = null;
		
		// No recent id asks for all tags and uses the listener that dismisses the progress dialog
		// on error; otherwise ?after=<id> asks only for newer tags.
		if(afterId==null||afterId.equals("")){
		
			 url=AppConfig.apiBaseUrl+"api/tag/broadcast/"+broadcastId;
			Log.d(logTag, "URL WITHOUT RECENT: "+url);
			requesting=true;
			jsObjRequest = new JsonArrayRequest(url,
					new FirstTagsResponseListener(this), new TagsErrorWithDialogListener(this));

		}
		else{
		
			Log.d(logTag, "ELSE");
			 url=AppConfig.apiBaseUrl+"api/tag/broadcast/"+broadcastId+"?after="+afterId;
			Log.d(logTag, "URL WITH RECENT: "+url);
			requesting=true;
			jsObjRequest = new JsonArrayRequest(url,
					new TagsResponseListener(this), new TagsErrorListener(this));
			
		}
		
		
		// The queue tag names the screen type: a pager gives "borrado_tags_pager" and a list gives
		// "borrado_tags_linear".
		String tag="borrado_tags";
		if(pager!=null){
			tag+="_pager";
		}
		else if(listLayout!=null){
			tag+="_linear";
		}
		
		RequestQueueManager.getInstance().addToQueue(jsObjRequest, tag);
	}

	
	public String getRecentId() {
		return recentId;
	}

	public void setRecentId(String recentId) {
		this.recentId = recentId;
	}

	/**
	 * A null array leaves tags as they are, and an empty one sets them to null. Otherwise each
	 * item becomes Category(tagId, name) in order, and the first item's tagId becomes the recent
	 * id. If an item fails, tags keeps the items added so far and the recent id stays unchanged.
	 */
	public void fillTags(JSONArray result){
		if(result!=null){
			if(result.length()==0){
				Log.d(logTag, "Tags a null");
				tags=null;
			}
			else{
				try {
					
					Log.i(logTag, "json length"+Integer.toString(result.length()));
					tags=new ArrayList();
					for (int i = 0; i < result.length(); i++) {
						Log.i(logTag, "entro");
						JSONObject item = new JSONObject(
								String.valueOf(result.get(i)));
						
						Log.i(logTag, "audiotag"+item.toString());
						tags.add(i,new Category(item.getString("tagId"),item.getString("name")));
					}
					setRecentId(((Category)tags.get(0)).getTagId());
				} catch (Exception e) {
					Log.e("ERROR FILLLIST", e.toString());
					Log.i("JSON_TAG", e.toString());
					
					e.printStackTrace();
				}
			}
		}
	}
	
	protected void showPager() {
		layout.setVisibility(View.VISIBLE);
		pager.setVisibility(View.VISIBLE);
		Animation animation_image = AnimationUtils.loadAnimation(context,
				R.anim.appear);
		// Both views share one fade-in animation.
		layout.setAnimation(animation_image);
		pager.setAnimation(animation_image);
		TagPagerAdapter list = new TagPagerAdapter(context, tags);
		pager.setAdapter(list);
		// The tag count is the page count the auto scroll wraps at.
		startAutoScroll(pager, tags.size());
	}

  protected void fillList() {
		if(tags!=null){
			TagListAdapter list = new TagListAdapter(context, tags);
			for (int i = 0; i < tags.size(); i++) {
				
				// A null convertView makes the adapter build a fresh view for each row.
				View item = list.getView(i, null, null);

				// Inserting at index i puts the new rows, in response order, in front of rows
				// already in the layout, so on later loads newer tags appear on top.
				listLayout.addView(item, i);
			}
			list.notifyDataSetChanged();
			scrollView.onRefreshComplete();
		}
	}
  
  public void startAutoScroll(ViewPager pager, int number) {
	 
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the main thread.
		handler=new Handler();
		pagerRunnable=new PagerScrollTask(this, pager,number);
		// TagPagerTimerTask runs every 5000 ms after a first 5000 ms delay, on one timer at a time, until
		// stopAutoScroll cancels it.
		resumeAutoScroll();
	}
  
  /**
   * Cancels the timer and drops any scroll still posted to the handler; before startAutoScroll,
   * both checks fail and nothing happens.
   */
  public void stopAutoScroll() {
		if (timer!=null) {
			timer.cancel();
		}
		if (handler!=null && pagerRunnable!=null) {
			handler.removeCallbacks(pagerRunnable);
		}
	}

  /**
   * Starts the timer again (replacing a running one): the next scroll comes after 5000 ms. Before
   * startAutoScroll this does nothing.
   */
  public void resumeAutoScroll() {
		if(handler!=null && pagerRunnable!=null){
			stopAutoScroll();
			// A cancelled Timer cannot schedule again, so each resume makes a new one.
			timer=new Timer();
			timer.schedule(new TagPagerTimerTask(this), 5000, 5000);
		}
  }
	
  public void startRealTime(){
		
		 if(realTimeThread==null){
			 Log.d("Tag", "Creamos el Hilo");
			 realTimeThread=new Thread(new DownloadLoop(this));
			 realTimeThread.start();
		 }
	   
	}
	
  public void stopRealTime(){
		// Interrupts the shared thread only while it is alive and not already interrupted.
		if(realTimeThread!=null && !realTimeThread.isInterrupted() && realTimeThread.isAlive()){
			Log.d("Tag", "stopRealTimeTag hilo existe no esta interrumpido ==> Stop");
			realTimeThread.interrupt();
		}
	}
  
}
