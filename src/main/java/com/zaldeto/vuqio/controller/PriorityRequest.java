package com.zaldeto.vuqio.controller;

import com.android.volley.r;
import com.android.volley.toolbox.u;
import com.android.volley.w;
import com.android.volley.x;

/**
 * Request whose queue priority can be set before it is added. It stays NORMAL unless setPriority
 * is called.
 */
@SuppressWarnings("rawtypes")
public class PriorityRequest extends u{
		
	
    private r priority = r.NORMAL;
    
	public PriorityRequest(String url, x listener,
			w errorListener) {
		super(url, listener, errorListener);
	}
	
	@Override
	public r s() {
		return priority;
	}
	
	public void setPriority(r priority) {
		this.priority = priority;
	}

}
