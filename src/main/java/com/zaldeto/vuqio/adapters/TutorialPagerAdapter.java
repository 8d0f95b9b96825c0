/*
 * Supplies six tutorial pages to a ViewPager. Each page is a tutorial_view layout whose background
 * is one of six fixed drawables, chosen by page position. A TutorialViewHolder is stored in the
 * tag of each newly inflated page, and destroyItem removes the page view from the pager again.
 */
package com.zaldeto.vuqio.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obrolix.app.R;

/**
 * Class used to set an image collection in the tutorial
 *
 */
public class TutorialPagerAdapter extends PagerAdapter {
    private Context context;
    public TutorialPagerAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases, 0 to 5, in the switch in instantiateItem.
        return 6;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key, so a view matches only the object that instantiateItem
        // returned for it.
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(View parent, int position) {
        View layout;

        Log.i("memory", "instantiateItem tutorials adapter " + position);

        if (parent != null && parent.getTag() instanceof TutorialViewHolder) {
            layout = parent;
        } else {
            layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.tutorial_view, null);
            TutorialViewHolder tutorialViewHolder = new TutorialViewHolder(this);

            tutorialViewHolder.layout = (RelativeLayout)layout.findViewById(R.id.viewTutorial);

            layout.setTag(tutorialViewHolder);

            ((ViewPager) parent).addView(layout, 0);
        }

        // Position picks the background; for example, position 2 gets the tutorial_twitter
        // drawable. A position outside 0 to 5 keeps the layout's default background.
        switch (position){
            case 0:
                layout.setBackgroundResource (R.drawable.tutorial_epg);
                break;
            case 1:
                layout.setBackgroundResource (R.drawable.tutorial_programa);
                break;
            case 2:
                layout.setBackgroundResource (R.drawable.tutorial_twitter);
                break;
            case 3:
                layout.setBackgroundResource (R.drawable.tutorial_chat);
                break;
            case 4:
                layout.setBackgroundResource (R.drawable.tutorial_live);
                break;
            case 5:
                layout.setBackgroundResource (R.drawable.tutorial_icons);
                break;
        }

        return layout;
    }

    @Override
    public void destroyItem(View parent, int position, Object object) {
        Log.i("memory", "Destroy view Tutorialadapter");

        ((ViewPager) parent).removeView((View) object);
    }

}
