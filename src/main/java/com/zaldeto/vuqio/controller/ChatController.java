/*
 * Fills a chat grid with people in two stages, app users first and then Twitter faces, using
 * Volley requests. loadNext picks the stage from usersLoaded and facesLoaded, which this class
 * only reads. loadUsers and loadFaces build URLs from the time and before cursors and queue
 * requests whose listeners receive this controller. The package-private parse methods turn a JSON
 * array into MediaItem lists. The show methods then append those lists to one shared items list
 * behind a single ChatUserAdapter, which is created and bound on first use.
 */
package com.zaldeto.vuqio.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.obrolix.app.R;
import com.zaldeto.vuqio.adapters.ChatUserAdapter;
import com.zaldeto.vuqio.feed.AppConfig;
import com.zaldeto.vuqio.feed.MediaItem;
import com.zaldeto.vuqio.infotab.ChatGlobalFragment;
import com.zaldeto.vuqio.network.RequestQueueManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatController {

    private static String TAG = "ControllerChat";
    
    ProgressDialog progressDialog = null;
    private GridView gridView;
    private View view;
    private Context context;
    /**
     * An empty cursor means none: loadUsers then sends time=0, and loadFaces leaves out the before
     * parameter.
     */
    private String timeCursor = "";
    private String beforeCursor = "";
    
    /**
     * User profiles
     */
    List users;
    boolean usersLoaded = false;
    
    /**
     * Twitter Users
     */
    List twitterUsers;
    boolean facesLoaded = false;

    /**
     * Backing list shared by the adapter for both stages; it stays null until the first show call
     * creates it.
     */
    private List items;

    private ChatUserAdapter adapter;

    public ChatController(View view, GridView gridView) {
        this.gridView = gridView;
        this.view = view;
        context = view.getContext();
    }
    
    
    public String getTimeCursor() {
        return timeCursor;
    }


    public void setTimeCursor(String timeCursor) {
        this.timeCursor = timeCursor;
    }
    
    public String getBeforeCursor() {
        return beforeCursor;
    }

    public void setBeforeCursor(String beforeCursor) {
        this.beforeCursor = beforeCursor;
    }


    /**
     * Faces are fetched 48 at a time; once both flags are set, nothing is requested.
     */
    public void loadNext() {
        /*
         * First users
         */
        if (!usersLoaded)
            loadUsers();
        else if (!facesLoaded)
            loadFaces(48);
    }

    public void loadUsers() {
        
        // The dialog is shown before setContentView because ProgressDialog installs its own layout
        // when first shown. A custom layout set earlier would be replaced, and findViewById finds
        // the spinner only after the custom layout is in place.
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        View progressView = progressDialog.findViewById(R.id.progress);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        progressView.startAnimation(animation);
        // For example, an empty cursor gives usersUrl?time=0, and a cursor of 123 gives
        // usersUrl?time=123.
        String url = AppConfig.usersUrl+ "?time=";
        String cursor = getTimeCursor();
        if (!cursor.equals("")){
            url += cursor;
        }else{
            url += "0";
        }
        Log.i(TAG, "URL :"+url);

        // With a null body, Volley sends this request as a GET.
        JsonObjectRequest request = new JsonObjectRequest(
                url,
                null,
                new ChatUsersResponseListener(this),
                new ChatErrorListener(this));


        // User requests go to the default queue, while loadFaces tags its requests imagesTwitter.
        RequestQueueManager.getInstance().addToDefaultQueue(request);
    }
    
    /**
     * A null array is ignored, and an empty one returns early without replacing users. Otherwise
     * users is rebuilt from scratch, so it holds only the latest page.
     */
    void parseUsers(final JSONArray response) {

        if (response != null) {
            if (response.length()==0) {
                Log.d(TAG, "Users Norvella a null");
                twitterUsers = null;
                return;

            } else {
                MediaItem item;
                users = new ArrayList<MediaItem>();
                try {
                    Log.i(TAG, "json length" + Integer.toString(response.length()));
                    for (int i = 0; i < response.length(); i++) { 
                        JSONObject jo = new JSONObject(String.valueOf(response.get(i)));
                        // Skip the current user
                        if(jo.getString("id").compareTo(AppConfig.getUserId(context)) != 0){
                            item = new MediaItem(false);
                            item.setUserId(jo.getString("id"));
                            // The name key wins over username; with neither key, the display name
                            // stays unset.
                            if (jo.has("name"))
                                item.setDisplayName(jo.getString("name"));
                            else if (jo.has("username"))
                                item.setDisplayName(jo.getString("username"));
                            // The urlImage and online keys are required. A missing one throws
                            // JSONException to the outer catch, which stops the loop but keeps the
                            // users already added.
                            item.setAvatarUrl(jo.getString("urlImage"));
                            item.setOnline(jo.getBoolean("online"));
                            
                            if (jo.has("idFacebook"))
                                item.setFacebookId(jo.getString("idFacebook"));
                            // A missing modified_at key makes getString throw, which maps to 0. A
                            // present value must parse as a long, so "1500" becomes 1500, while
                            // non-numeric text reaches the outer catch.
                            String modifiedAt=null;
                            
                            try
                            {
                                modifiedAt = jo.getString("modified_at");
                            }
                            catch(Exception e)
                            {
                                modifiedAt=null;
                            }
                            if (modifiedAt == null)
                                item.setModifiedAt(0);
                            else
                                item.setModifiedAt(Long.parseLong(modifiedAt));
                            
                            users.add(item);
                        }
                    }
                } catch (Exception e) {
                    Log.e("ERROR FILLLIST", e.toString());
                    Log.i("JSON_TAG", e.toString());
                    e.printStackTrace();
                }

            }
        }
    }
    
    /**
     * Needs users to be non-null, so a non-empty parseUsers call must come first. The first call
     * creates items, builds the adapter and binds the grid; later calls append through the
     * adapter, after the existing rows.
     */
    final void showUsers() {

        if (items == null){
            items = new ArrayList<Object>();
            items.addAll(users);
            adapter = new ChatUserAdapter(view.getContext(), items, this);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else{
            // Below HONEYCOMB_MR2, entries are added one at a time, each cast to MediaItem.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
                adapter.addAll(users);
            }
            else{
                for (Object object : users) {
                    adapter.add((MediaItem) object);
                }
            }
        }
        ChatGlobalFragment.loadingMore = false;
    }
    
    /**
     * Same flow as showUsers but with twitterUsers, sharing items and the adapter, so faces follow
     * any users already shown. twitterUsers must be non-null, so this cannot follow an empty
     * parseFaces response.
     */
    final void showTwitterUsers() {
        
        if (items == null){
            items = new ArrayList<Object>();
            items.addAll(twitterUsers);
            adapter = new ChatUserAdapter(view.getContext(), items, this);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
                adapter.addAll(twitterUsers);
            }
            else{
                for (Object object : twitterUsers) {
                    adapter.add((MediaItem) object);
                }
            }
        }
        ChatGlobalFragment.loadingMore = false;
    }

    
    
    /**
     * With limit 48 and an empty before cursor, the URL is apiBaseUrl +
     * api/broadcast/faces?limit=48; a cursor of abc adds &before=abc. apiBaseUrl must end with a
     * slash because the path is appended directly.
     */
    public void loadFaces(int limit){
        String url;
        url =AppConfig.apiBaseUrl+"api/broadcast/faces"+"?limit="+limit;
        String before=getBeforeCursor();
        if (!before.equals(""))
            url+="&before="+before;
        Log.i(TAG, "URL :"+url);

        JsonObjectRequest request = new JsonObjectRequest(
                url,
                null,
                new TwitterUsersResponseListener(this),
                new ChatErrorListener(this));

        String tag = "imagesTwitter";
        RequestQueueManager.getInstance().addToQueue(request, tag);
    }
    
    /**
     * Each element must carry real_name, profile_image_url, screen_name and keyword. A missing key
     * throws to the catch, which stops the loop but keeps earlier entries. An empty array sets
     * twitterUsers to null.
     */
    void parseFaces(final JSONArray response) {

        if (response != null) {
            if (response.length()==0) {
                Log.d(TAG, "Users a null");
                twitterUsers = null;
                return;
            } else {
                MediaItem item;
                try {
                    Log.i("JSON_TAG", "json length" + Integer.toString(response.length()));
                    twitterUsers = new ArrayList<MediaItem>();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jo = new JSONObject(String.valueOf(response.get(i)));
                        item = new MediaItem(true);
                        item.setDisplayName(jo.getString("real_name"));
                        item.setAvatarUrl(jo.getString("profile_image_url"));
                        item.setScreenName(jo.getString("screen_name"));
                        item.setKeyword(jo.getString("keyword"));
                        
                        twitterUsers.add(item);
                    }
                    setBeforeCursor(beforeCursor);
                } catch (Exception e) {
                    Log.e("ERROR FILLLIST", e.toString());
                    Log.i("JSON_TAG", e.toString());
                    e.printStackTrace();
                }

            }
        }
    }
}
