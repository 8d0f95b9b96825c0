/*
 * Supplies the main screen's four tab fragments to a pager, creating them once in the constructor
 * and returning them by position. clearFragments removes every fragment from both the fragment
 * manager and the list, then tells the pager its data changed.
 */
package com.zaldeto.vuqio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.zaldeto.vuqio.infotab.ChatTabFragment;
import com.zaldeto.vuqio.infotab.DiscoverTabFragment;
import com.zaldeto.vuqio.infotab.InformationTabFragment;
import com.zaldeto.vuqio.infotab.SocialTabFragment;

import java.util.ArrayList;

/**
 * Class which shows the four pages of the main view
 */
public class MainPagerAdapter extends FragmentPagerAdapter  {

	FragmentManager fragmentManager;
	/**
	 * Order here sets the tab order: information, social, chat and discover at positions 0 to 3.
	 */
	ArrayList fragments;
	
	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
		fragments = new ArrayList();

		fragments.add(new InformationTabFragment());
		fragments.add(new SocialTabFragment());
		fragments.add(new ChatTabFragment());
		fragments.add(new DiscoverTabFragment());
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return 4;
	}

	public void clearFragments () {
		// Walks from the end so that removing by index never shifts an entry not yet visited.
		for (int fragPosition = fragments.size() - 1; fragPosition >= 0; fragPosition--) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.remove((Fragment) fragments.get(fragPosition));
			fragments.remove(fragPosition);
			fragmentTransaction.commit();
		}
		notifyDataSetChanged();
	}

}
