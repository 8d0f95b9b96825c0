/*
 * Holds a named entry with a limit, a count, an optional label and a string map copied from a JSON
 * object. The JSON constructor fills the map once, and after that the map is reached only through
 * getValues. Ordering compares an Integer against the limit rather than comparing two RankedItems.
 */
package com.zaldeto.vuqio.feed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RankedItem implements Serializable, Comparable {

	@SuppressWarnings("rawtypes")
	HashMap values;
	String name = "";
	String label = "";
	int limit;
	int count;
	
	/**
	 * Expects an Integer argument, not another RankedItem; any other type throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return this.compareToLimit((Integer) another);			
	}
	
	/**
	 * Returns 0 when another is above the limit and 1 otherwise. With limit 10, an argument of 11
	 * gives 0, and 10 or 5 give 1; it never returns a negative value.
	 */
	public int compareToLimit(Integer another) {
		if(another > this.limit) {
			return 0;
		}
		else {
			return 1;
		}
	}
	
	public RankedItem() {	
		
	}
	
	@SuppressWarnings("unchecked")
	public RankedItem(String name, int limit, JSONObject values, int count) {
		
		this.name = name;
		this.limit = limit;
		this.count = count;
		this.values = new HashMap();
		
		// Copies every key whose value getString can read. A key that throws JSONException is
		// logged and skipped, so the map lacks that key.
		Iterator iterator = values.keys();
		while(iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = null;
			try {
				value = values.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(value != null) {
				this.values.put(key, value);
			}
		}
		
	}


	public String getLabel() {
		
		return label;
	}


	public void setLabel(String label) {
		
		this.label = label;
	}


	public int getCount() {
		return count;
	}


	public int getLimit() {
		return limit;
	}


	@SuppressWarnings("rawtypes")
	public HashMap getValues() {
	
		return values;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	
}
