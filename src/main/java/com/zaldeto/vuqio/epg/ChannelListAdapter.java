/*
 * Lists one row per channel, each row holding the channel icon and a horizontal pager of that
 * channel's programs. The constructor builds one ProgramPagerAdapter per channel, keyed by list
 * position, using each Item's title as the channel id and its children as the programs. getView
 * builds every row on its first call and then serves rows from a cache, wiring the pager, the icon
 * image and the touch and click listeners. release tears the pagers down.
 */
package com.zaldeto.vuqio.epg;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrolix.app.R;
import com.zaldeto.vuqio.controller.ProgramGuideManager;
import com.zaldeto.vuqio.feed.Item;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChannelListAdapter extends BaseAdapter{
	final Context context;
	private List channels;
	private HashMap channelMap;
	private SparseArray pagers;
	private Date date;
	ProgramGuideManager guideManager;
	boolean ready=true;
	boolean viewsCached=false;
	private SparseArray viewCache;


	public ChannelListAdapter(Context context, HashMap channelMap, List channels, Date date) { // constructor
		this.context = context;
		this.channelMap = channelMap;
		this.channels = channels;
		this.date = date;
		this.guideManager=ProgramGuideManager.getInstance();
		this.pagers = new SparseArray();
		this.viewCache=new SparseArray();


		Log.i("ERROR_CANALES", "TAMAÑO: " + channelMap.size());
		for(int i=0;i<channels.size();i++){

			String channelId=((Item)channels.get(i)).getTitle();

			ArrayList lprogram=((Item)channels.get(i)).getChildren();


			// The pager adapter sorts the child list in place, so each channel Item's children end
			// up reordered too.
			ProgramPagerAdapter pagerAdapter = new ProgramPagerAdapter(context, lprogram, date,channelId);
			pagers.put(i, pagerAdapter);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return channels != null ? channels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pagers != null ? pagers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// on the first call, build and cache the rows of all channels
		if(!viewsCached) {
			// The flag is set before the loop; otherwise each nested getView call would start the
			// prefill again and recurse without end.
			viewsCached = true;
			for (int i = 0; i < getCount(); i++) {
				// Each nested call finds no cached view yet, so it goes to the building branch and
				// returns a built row for position i.
				View view = getView(i, convertView, parent);
				viewCache.put(i,view);
			}
			notifyDataSetChanged();
		}
		// After the prefill every position below getCount has a cached row, so the building branch
		// below runs only inside the prefill.
		View savedView = (View)viewCache.get(position);
		if(savedView != null) {
			Log.i("mejorarepg", "view guardada en array "+position);
			return savedView;
			}
		else{

			Log.i("mejorarepg", "view NO guardada en array "+position);


			final ChannelViewHolder holder;	

			// A recycled row keeps its holder; otherwise the row layout is inflated and its icon
			// and pager are looked up once.
			if (convertView != null && convertView.getTag() instanceof ChannelViewHolder) {
				holder = (ChannelViewHolder) convertView.getTag();
			} else {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.canal_tv, parent, false);
				holder = new ChannelViewHolder(this);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon_tv);
			holder.pager = (ViewPager) convertView.findViewById(R.id.pager);
			convertView.setTag(holder);
			}if(pagers != null && pagers.get(position)!= null) {

				final ProgramPagerAdapter pagerAdapter = (ProgramPagerAdapter) pagers.get(position);
				holder.pager.setAdapter(pagerAdapter);
				// every page is bound, so the program airing at the guide's date can select itself
				holder.pager.setOffscreenPageLimit(pagerAdapter.getCount());

				// The channel Item's link holds the icon address; with no link the icon keeps
				// whatever image it already shows.
				String icono=((Item)channels.get(position)).getLink();
				
				if(icono!=null) Picasso.with(context).load(icono).into(holder.icon);


				holder.pager.setOnTouchListener(new PagerTouchListener(this, holder));


				// The icon listener keeps this channel's pager adapter, so a tap opens whichever
				// program that pager currently shows.
				holder.icon.setOnClickListener(new ChannelIconClickListener(this, pagerAdapter));

				// The pager adapter also acts as page listener, which moves the guide's date when
				// a loading page at either end is selected.
				holder.pager.setOnPageChangeListener(pagerAdapter);
			}

			return convertView;
		}

	}


	/**
	 * Drops every reference and cleans up each pager. Keys run 0..n-1 from the constructor, so
	 * index i is also the key. Afterwards getCount returns 0, and the list still showing this
	 * adapter (a screen further down the back stack) is told, so it drops the cleaned rows.
	 */
	public void release() {

		channelMap = null;
		channels = null;
		if(pagers!= null) {
			for(int i=0; i<pagers.size(); i++) {
				((ProgramPagerAdapter)pagers.get(i)).cleanup();
			}
			pagers = null;
		}
		viewCache=null;
		notifyDataSetChanged();
	}

}
