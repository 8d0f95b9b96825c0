/*
 * Builds the channel guide for one half-hour slot and shows it in a pull-to-refresh list, through
 * one shared instance. loadGuide resets the channel and programme maps, sends the popularity
 * request and then the guide request for the UTC day and slot, and cancels any earlier guide
 * request. whenPopularityLoaded and popularityLoaded gate the guide answer, so parseServices and
 * parseBroadcasts can copy score, count and popularity into each ProgramSchedule while building
 * channel Items keyed by service_id. showGuide sorts the channels by the order saved from the
 * previous display, binds a new ChannelListAdapter and restores the saved scroll position. context
 * must be an Activity, and rootView and listView must be set before a guide is shown.
 */
package com.zaldeto.vuqio.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.toolbox.JsonObjectRequest;
import com.obrolix.app.R;
import com.obrolix.app.StartVuqio;
import com.zaldeto.vuqio.epg.ChannelListAdapter;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.Item;
import com.zaldeto.vuqio.feed.MediaItem;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.network.RequestQueueManager;
import com.zaldeto.vuqio.popup.AlertHelper;
import com.obrolix.app.util.ChannelComparator;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramGuideManager  implements Serializable{
	
	/**
	 * Lazily created by ensureInstance; every caller shares the same maps, adapter and dialog.
	 */
	private static ProgramGuideManager instance  = null;
	/**
	 * Static so a new loadGuide can cancel the guide request still in flight; the popularity
	 * request is not cancelled.
	 */
	private static JsonObjectRequest currentRequest = null;

	/**
	 * programsById is keyed by broadcast_id and channelsById by service_id; loadGuide replaces
	 * both with empty maps.
	 */
	HashMap programsById;
	HashMap channelsById;
	private List channels;
	
	private PullToRefreshListView listView;
	
	/**
	 * Keyed by broadcast_id and read by parseBroadcasts; any of them may be null, and a missing
	 * entry gives 0.
	 */
	HashMap scoresById;
	HashMap countsById;
	HashMap popularityById;
	
	AlertHelper alertHelper;
	private ChannelListAdapter channelAdapter;
	Context context;
	
	/**
	 * Maps channel name to rank, and each showGuide that has channels rebuilds it; null means
	 * ChannelComparator gets no saved order.
	 */
	private Map channelOrder = null;
	private int savedFirstPosition = 0;
	private int savedTopOffset = 0;
	/**
	 * True from a shown loading dialog until hideLoadingDialog.
	 */
	private boolean loading = false;
	
	private View rootView;

	private ProgressDialog progressDialog = null;

	// Shares are copied into the programmes while the guide answer is read, so that answer waits
	// here until the popularity answer of the same load has come.
	private boolean popularityPending = false;
	private Runnable pendingGuide = null;

	/**
	 * Synchronized so two threads cannot create two instances.
	 */
	private static synchronized void ensureInstance() {
		if (instance == null) {
			instance = new ProgramGuideManager();
		}
	}

	public static ProgramGuideManager getInstance(){
		ensureInstance();
		return instance;
	}

	public void setListView(PullToRefreshListView listView) {
		this.listView = listView;
	}

	public void setSavedFirstPosition(int savedFirstPosition) {
		this.savedFirstPosition = savedFirstPosition;
	}

	public void setSavedTopOffset(int savedTopOffset) {
		this.savedTopOffset = savedTopOffset;
	}

	/**
	 * Must be an Activity, because loadGuide, getDensityName and showLoadingDialog cast it.
	 */
	public void setContext(Context contexto) {
		this.context = contexto;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}
	
	public boolean isLoading() {
		return this.loading;
	}

	/**
	 * A null fecha means now. For 14:45 UTC the slot is 29, so the guide URL is epgBaseUrl +
	 * "/<dd-MM-yyyy>/29.json".
	 */
	public void loadGuide(final Date fecha, final boolean isStart){
		
	
		//no loading dialog when the context is StartVuqio
		if (!((Activity)context instanceof StartVuqio)) {
			showLoadingDialog();
		}
		
		//initializes loadguide structures
		this.programsById = new HashMap();
		this.channelsById = new HashMap();
		this.channels = new ArrayList();
		
	    Date date = new Date();
		
		
		if (fecha != null) {
			Log.i("Social", fecha.toString());
			date = fecha;
			
		} 

		// Both the day and the slot use UTC, so near midnight the requested day can differ from
		// the local one.
		SimpleDateFormat spd =  new SimpleDateFormat("dd-MM-yyyy");
		spd.setTimeZone(TimeZone.getTimeZone("UTC")); 
	    String formattedDate = spd.format(date);
	    
		int slot_index = this.getSlotIndex(date);
		
		// Set before either request is queued so a guide answer of this load cannot run ahead of
		// the popularity answer; clearing pendingGuide drops a guide held back from an earlier
		// load.
		this.popularityPending = true;
		this.pendingGuide = null;
		this.loadPopularity();
		
		Log.d("Social", "EPG:" + AppConfig.epgBaseUrl + "/" + formattedDate + "/" + slot_index + ".json");
		
		
		
		
		//invoking the JSON string to load the information
		try {
			// Any exception from cancel is ignored; the new request is queued either way.
			if (currentRequest != null) {
				currentRequest.cancel();
			}
		} catch (Exception e) {}
		
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(AppConfig.epgBaseUrl + "/" + formattedDate
				+ "/" + slot_index + ".json", null, new SessionResponseListener(this, isStart, fecha) ,
				new StartErrorListener(this));
		currentRequest = jsObjRequest;
		RequestQueueManager.getInstance().addToDefaultQueue(jsObjRequest);
	
	
	}
	

/**
 * images_url is stored first because the logo and programme image URLs read it back. Each Item
 * gets the service_id as title (the channelsById key) and the name as subtitle; on xhdpi the logo
 * is <images_url>/channels/<id>/<id>%40xhdpi.png. Any failure ends the loop and keeps the channels
 * parsed before it.
 */
public void parseServices( JSONObject response, boolean isStart) {
	try {
  	
		AppConfig.setImagesUrl(context, response.getString("images_url"));
		JSONArray services = response.getJSONArray("services");
		
		for (int i = 0; i < services.length(); i++) {
			 Item item = new Item();
		     JSONObject service = services.getJSONObject(i);
		     String id = service.getString("service_id");
		     String title = service.getString("name");		    						    						    	 
		     item.setTitle(id);
		     item.setLink(AppConfig.getImagesUrl(context) + "/channels/" + service.getString("service_id") + "/" + service.getString("service_id") + "%40" + this.getDensityName() + ".png");
  
		     Log.d("IMAGES", "Url imagen canal" + item.getLink());
		     item.setSubtitle(service.getString("name"));

		     item.setChildren(parseBroadcasts(service.getJSONArray("broadcasts"), title, item.getLink(), i, 
		    		 isStart, id));
			     
		     channelsById.put(item.getTitle(), item);
		     channels.add(item);
		     
		     
		  }
	} catch (Exception e) {
        Log.e("ERROR FILLLIST", e.toString() + ":\n");
		e.printStackTrace();
	}

}








	/**
	 * Runs the guide answer now, or once the popularity answer (or its error) has come.
	 */
	void whenPopularityLoaded(Runnable guide) {
		if (popularityPending) {
			pendingGuide = guide;
		} else {
			guide.run();
		}
	}

	/**
	 * The held guide is taken and cleared before it runs, so it runs once; a guide arriving later
	 * runs straight away.
	 */
	void popularityLoaded() {
		popularityPending = false;
		Runnable guide = pendingGuide;
		pendingGuide = null;
		if (guide != null) {
			guide.run();
		}
	}

	/**
	 * Queued under the "cache-popularity" tag.
	 */
	public void loadPopularity() {
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(
				AppConfig.apiBaseUrl + "api/broadcast/popularity",
				null,
				new PopularityResponseListener(this), new PopularityErrorListener(this));		
		RequestQueueManager.getInstance().addToQueue(jsObjRequest, "cache-popularity");
	}
	
	



/**
 * Broadcasts whose times cannot be parsed are skipped. Each one's state is its popularity (tweet
 * count).
 */
public ArrayList parseBroadcasts(JSONArray broadcasts, String title, String link, int i, boolean isStart, String serviceId) throws JSONException {
	
	ArrayList programs = new ArrayList();// LO UTILIZO PARA LOS BROADCASTS
	for (int j = 0; j < broadcasts.length(); j++) {
		ProgramSchedule pg = new ProgramSchedule();
		JSONObject broadCast = broadcasts.getJSONObject( j ); 
		if (broadCast != null){
			
			// Returns null when start or end is missing or unparseable, and the broadcast is then
			// skipped.
			String timeRange = parseProgramTimes(broadCast, pg, isStart);
			
			if (timeRange != null) {
			    pg.setBroadcastId(broadCast.getString("broadcast_id"));
			    pg.setName(broadCast.getString("title"));
			    pg.setDescription( broadCast.getString("description") );
			    
			    String key = broadCast.getString("broadcast_id");
			    
			    float score = 0;
				int count = 0;
				int popularity = 0;
				// Score and count are taken only when both maps hold the key; otherwise both stay
				// 0.
				if (this.scoresById != null && scoresById.containsKey(key) && 
					countsById.containsKey(key)) {
					score = (Float) this.scoresById.get(key);
					count = (Integer) this.countsById.get(key);
				}

				if (this.popularityById != null && popularityById.containsKey(key)) {
					popularity  =  (Integer) this.popularityById.get(key);
				}
				 
			    pg.setAudienceShare(score);
				pg.setViewerCount(count);
				 
			    pg.setTimeRange(timeRange);
			    pg.setServiceId(serviceId);
			    pg.setState(popularity);
			    
			    // hashtags, program, image_id and program_id are required: a missing one throws
			    // out of this method and ends parseServices' loop for the remaining channels.
			    pg.setHashtags(broadCast.getString("hashtags"));
			    
			    String imageID = broadCast.getJSONObject("program").getString("image_id");
			    String program_id  = broadCast.getJSONObject("program").getString("program_id");
			    
			    String category = "";
			    // A null category becomes an empty genre.
			    if (!broadCast.getJSONObject("program").isNull("category")) {
			    	category = broadCast.getJSONObject("program").getString("category");
			    }
			    
			    pg.setGenre(category);
			    pg.setProgramId(program_id);
			    
			    pg.setChannelLogo(link);
			    pg.setChannelName(title);
			    //IMAGE SUMMARY
			    String imageUrl = AppConfig.getImagesUrl(context) +
	    			 "/images/" + imageID + 
	    			 "/0/" + imageID + "_p_" +
	    			 this.getDensityName() + ".jpg";
			    pg.setSmallImageUrl(imageUrl);
			    
			    String imageUrlGuide = AppConfig.getImagesUrl(context) +
		    			 "/images/" + imageID + 
		    			 "/0/" + imageID + "_g" + "_" +
		    			 this.getDensityName() + ".jpg";
				    pg.setLargeImageUrl(imageUrlGuide);
				    Log.d("IMAGES", pg.getSmallImageUrl() );

				    this.addDefaultViewer(pg);

			    // A repeated broadcast_id overwrites the map entry, but both schedules stay in the
			    // channel's list.
			    programsById.put(pg.getBroadcastId(), pg);
			    programs.add(pg);
				}
		}
	}
	return programs;
	
    
}

/**
 * Replaces the programme's viewers with a one-item list holding a MediaItem(true).
 */
public void addDefaultViewer(ProgramSchedule programa) {
 //inserta el usuario default 
	try {
		List viewers = new ArrayList();
		viewers.add(new MediaItem(true));
		Log.d("INFO3", "TERMINA FOR");

		programa.setViewers(viewers);
		Log.d("INFO3", "Array List:" + programa.getViewers().size());

	} catch (Exception e) {
	    Log.e("ERROR FILLLIST", e.toString());
		e.printStackTrace();	  
	}
    
}

//FUNCTION THAT GET A INDEX TIME
public int getSlotIndex(Date date) {
	SimpleDateFormat sph =  new SimpleDateFormat("HH");
	SimpleDateFormat spm =  new SimpleDateFormat("mm");
	//establish zone
	sph.setTimeZone(TimeZone.getTimeZone("UTC"));
	spm.setTimeZone(TimeZone.getTimeZone("UTC"));
	
	Integer hour = Integer.parseInt(sph.format(date));
	Integer minutes = Integer.parseInt(spm.format(date));
	
	int slot_index = 0;

	if (minutes == 0) {
		slot_index = (hour * 2);
	} else {
        int min = minutes / 30;
        slot_index = (hour * 2) + min;
	}
	
	return slot_index;

}

//funcion que parsea to current time
public String parseProgramTimes( JSONObject broadcast, ProgramSchedule schedule, boolean isStart ) {
	String timeRange = null;
	
	try{
		
		String start_time = broadcast.getString("start");
		String end_time = broadcast.getString("end");

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date start = formatter.parse(start_time);
		Date end = formatter.parse(end_time);
					
		Log.d("INFO2", "ENTRA EN EL TRY DE getProgramActual");
		schedule.setStartDate(start);
		schedule.setEndDate(end);				

		timeRange = formatTimeRange(start, end);	
		
	} catch (JSONException e) {
		e.printStackTrace();

	} catch (ParseException e) {
		e.printStackTrace();
	}

	return timeRange;

}

/**
 * Formats in the device's default zone, e.g. "21:00 - 22:30".
 */
public String formatTimeRange(Date start, Date end){
	SimpleDateFormat time = new SimpleDateFormat ("HH:mm");
		String startStr = "";
	time.setTimeZone(TimeZone.getDefault());
	startStr = time.format(start);
	String endStr = time.format(end);
	return startStr + " - " + endStr;
	
}

/**
 * Does nothing until a guide with channels has been parsed. With zapOn the current instant is
 * passed, otherwise the given date.
 */
public void refreshGuide(Date date, boolean zapOn) {
	if (channelsById != null && channelsById.size() != 0) {
		Log.i("Execute","numero de canales" + channelsById.size());
        if (zapOn) {
        	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		    Date dateRep = null;
		    
			try {
				dateRep = formatter.parse( formatter.format(new Date() ));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		      
        	showGuide(dateRep);
        } else {
        	Log.i("VIEWPAGER","mando a ordenar" + date.toString());
        	showGuide(date);
        }
	}
}

/**
 * The comparator gets the order saved by the last showGuide, and the order is then rebuilt from
 * the newly sorted list for the next call. The old adapter is released before it is replaced.
 */
protected void showGuide(Date date) {
    
	if (this.channels != null &&this.channels.size() > 0) {
	    //TODO, COLOCAR COMO VARIABLE DE INSTANCIA
	    Collections.sort(this.channels, new ChannelComparator(this.channelOrder));
	    this.assignChannelOrder(this.channels);
	}
	
	if (channelAdapter != null) {
		Log.i("memory", "clean canal adapter");
		channelAdapter.release();
	}
	channelAdapter = new ChannelListAdapter(
			rootView.getContext(), channelsById, channels, date);
			
			
	listView.setAdapter(channelAdapter);
	listView.onRefreshComplete();
	listView.getRefreshableView().setSelectionFromTop(
			this.savedFirstPosition, this.savedTopOffset);
}


private void assignChannelOrder(List channels) {
    this.channelOrder = new HashMap();
    // Ranks count down from size + 10, so 3 channels get 13, 12 and 11 in sorted order; a repeated
    // channel name keeps the later rank.
    int count = channels.size() + 10;
    for (Item n : (List<Item>) channels){
    	this.channelOrder.put(n.getSubtitle(), count);
    	--count;
    }
}



/**
 * The offset is the top of the first child, or 0 when the list has no children.
 */
public void saveScrollPosition() {
	 // Save ListView scroll state
    if (listView != null) {
    	
    	this.savedFirstPosition = listView.getRefreshableView().getFirstVisiblePosition();
        View v = listView.getRefreshableView().getChildAt(0);
        this.savedTopOffset = (v == null) ? 0 : v.getTop();

	}
}

/**
 * Asks the list's parent not to intercept touches while lock is true.
 */
public void lockParentTouch(boolean lock) {
    if (listView != null) {
 	    listView.getParent().requestDisallowInterceptTouchEvent(lock);
    }
}

/**
 * Maps densityDpi to the image-name suffix; any other density, such as tvdpi or xxxhdpi, falls
 * back to mdpi.
 */
public String getDensityName() {
	DisplayMetrics metrics = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int density = metrics.densityDpi;
    String densityName = "mdpi";
    switch (density) {
        case DisplayMetrics.DENSITY_LOW:
            densityName = "ldpi";
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            densityName = "mdpi";
            break;
        case DisplayMetrics.DENSITY_HIGH:
            densityName = "hdpi";
            break;
       case DisplayMetrics.DENSITY_XHIGH:
            densityName = "xhdpi";
            break; 
       case DisplayMetrics.DENSITY_XXHIGH:
           densityName = "xxhdpi";
           break;
        default:
            densityName = "mdpi";
            break;
    }
    
    return densityName;
    
    

}


public void releaseAdapter() {
	if (channelAdapter != null) {
		channelAdapter.release();
	}
}

/**
 * Skipped when the activity is finishing; loading turns true only after the dialog is shown, and
 * any exception is swallowed.
 */
public void showLoadingDialog() {
	try {
		if (!((Activity)context).isFinishing()){
			
			this.progressDialog = new ProgressDialog(context);
	        progressDialog.show();
	        progressDialog.setContentView(R.layout.custom_progress_dialog);
	        progressDialog.setCancelable(true);
	        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	        //animate spinner
	        View m_progress = progressDialog.findViewById(R.id.progress);
	        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
	        m_progress.startAnimation(rotate);
	        loading = true;
	    
		}
        
	

	} catch (Exception e) {
		
	}
}

public void hideLoadingDialog() {
	if (progressDialog != null && progressDialog.isShowing()) {
		progressDialog.dismiss();
	}
	// Cleared even when no dialog was showing.
	loading = false;

}

public void clearChannelOrder() {
	channelOrder = null;
}

}
