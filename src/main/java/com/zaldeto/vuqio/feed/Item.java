/*
 * Mutable holder for a feed entry's title, subtitle and link, plus an untyped list of child
 * entries; each setter and getter passes its value straight through.
 */
package com.zaldeto.vuqio.feed;

import java.util.ArrayList;

public class Item {
	
	private String title;
	private String subtitle;
	private String link;
	/**
	 * Starts as an empty list, so getChildren does not return null unless setChildren is given
	 * null. The getter hands out this same list, so a caller that adds to it changes the item.
	 */
	private ArrayList children = new ArrayList();
	
	public String getTitle() {
		return this.title;
	}
	
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    
    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }
    
    public ArrayList getChildren() {
        return this.children;
    }

    @SuppressWarnings("unchecked")
	public void setChildren(ArrayList children) {
        this.children = children;
    }

}
