/*
 * Routes clicks on navigation drawer rows to the activity: the clicked row's position goes
 * straight to showFragment, and the row view and id are ignored.
 */
package com.obrolix.app;

import android.view.View;
import android.widget.AdapterView;

/**
 * <code>ItemClickListener</code>
 * <p/>
 * Listener for item click event of navigation drawer
 *
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final DrawerMenuActivity activity;

    ItemClickListener(DrawerMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.showFragment(position);
    }
}
