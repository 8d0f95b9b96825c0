/*
 * Shows each Category in a list as a pager page that displays the category's name. Tapping a page
 * opens that tag's detail screen through TagClickListener. Pages are added to the ViewPager when
 * instantiated and removed on destroy, and each page view serves as its own key object.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obrolix.app.R;
import com.zaldeto.vuqio.feed.Category;

import java.util.List;

/**
 * Class used to show a list of tags in a pager
 *
 */
public class TagPagerAdapter extends PagerAdapter {
	List tags;
	Context context;
	public int selectedPosition = 0;

	public TagPagerAdapter (Context ctx, List tags)
	{
		this.context = ctx;
		this.tags = tags;
	}

	@Override
	public Object instantiateItem(View parent, int position) {
		View layout;

		Log.d ("Tags", "entra");

		// The page is inflated without a parent and then added to the pager at index 0.
		layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tag_view, null, false);

		((TextView) layout.findViewById(R.id.nameTag)).setText(((Category) tags.get(position)).getName());

		((ViewPager) parent).addView(layout, 0);

		layout.setOnClickListener(new TagClickListener(this, position));

		return layout;
	}

	@Override
	public int getCount() {
		// A null tag list counts as zero pages.
		return tags != null ? tags.size() : 0;
	}

	@Override
	public void destroyItem(View parent, int position, Object object) {
		Log.i("memory", "Destroy tags adapter");

		((ViewPager) parent).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as its key.
		return view == ((View) object);
	}
}
