package com.zaldeto.vuqio.feed;

import java.util.ArrayList;

public class Item {
	
	private String title;
	private String subtitle;
	private String link;
	private ArrayList children = new ArrayList();
	
	public String getTitle() {
		return this.title;
	}
	
    public void setTitle(String paramString) {
        this.title = paramString;
    }
    
    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String paramString) {
        this.subtitle = paramString;
    }
    
    public String getLink() {
        return this.link;
    }

    public void setLink(String paramString) {
        this.link = paramString;
    }
    
    public ArrayList getChildren() {
        return this.children;
    }

    @SuppressWarnings("unchecked")
	public void setChildren(ArrayList paramArrayList) {
        this.children = paramArrayList;
    }

}
