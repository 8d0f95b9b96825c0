/*
 * Caches the views of one program page, found once by ProgramItemBinder and stored as the page
 * view's tag, together with the pager adapter that owns the page.
 */
package com.zaldeto.vuqio.epg;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldeto.vuqio.adapters.VerticalProgressBar;

class ProgramViewHolder {
    TextView label;
    ImageView icon;
    ProgressBar progressBar;
    VerticalProgressBar ratingBar;
    TextView timeText;
    TextView popularityText;
    ImageView tvIcon;
    ImageView alarmImage;
    final ProgramPagerAdapter pagerAdapter;

    ProgramViewHolder(ProgramPagerAdapter programPagerAdapter) {
        this.pagerAdapter = programPagerAdapter;
    }
}
