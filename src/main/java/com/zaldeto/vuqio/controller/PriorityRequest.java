/*
 * A Volley JSON array request whose queue priority can be set after construction; it reports
 * NORMAL until setPriority is called, and fetchLinks uses it to pass the caller's priority.
 */
package com.zaldeto.vuqio.controller;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;

@SuppressWarnings("rawtypes")
public class PriorityRequest extends JsonArrayRequest{
		
	
    private Request.Priority priority = Request.Priority.NORMAL;
    
	public PriorityRequest(String url, Response.Listener listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
	
	@Override
	public Request.Priority getPriority() {
		return priority;
	}
	
	public void setPriority(Request.Priority priority) {
		this.priority = priority;
	}

}
