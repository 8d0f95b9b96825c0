/*
 * Fills a program page on a later main-thread pass and then adds it to the channel's pager. It
 * maps the page position to a program and binds name, image, time range, progress and audience
 * share into a ProgramViewHolder. It shows an alarm button for programs not yet started and rating
 * views for the others. It also selects the page when the program airs at the guide's date, and
 * attaches the click listener that opens the program's details.
 */
package com.zaldeto.vuqio.epg;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrolix.app.R;
import com.zaldeto.vuqio.adapters.VerticalProgressBar;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.squareup.picasso.Picasso;

class ProgramItemBinder implements Runnable{
	private final View view;
	private final int position;
	final ProgramPagerAdapter pagerAdapter;
	private final ViewGroup container;





    ProgramItemBinder(ProgramPagerAdapter programPagerAdapter, int position, View view, ViewGroup container) {
    	this.pagerAdapter = programPagerAdapter;
        this.position=position;
        this.view=view;
        this.container=container;
    }
    
    public void run(){

    	String logstring="getitemmiddle canal: "+pagerAdapter.channelId+"  pos: "+position;
		ProgramViewHolder holder;


		Log.w("mejorarepg", logstring);

		// page 0 is the loading page, so programs start at page 1
		int index = position - 1;
		// While viewPager is still null the page is neither filled nor added to the pager.
		if(pagerAdapter.viewPager!=null){


			// Binding the first program moves the pager off the leading loading page and sets
			// atStart, which onPageSelected needs before reaching page 0 can move the guide
			// earlier.
			if(index==0) {
                pagerAdapter.viewPager.setCurrentItem(1);
                pagerAdapter.atStart=true;
            }

			// createProgramPage always inflates a fresh view, so the holder is normally built here
			// and stored as the tag.
			if (view != null && view.getTag() instanceof ProgramViewHolder) {
				holder = (ProgramViewHolder)view.getTag();
			} else {

				holder = new ProgramViewHolder(pagerAdapter);
				holder.label = (TextView)view.findViewById(R.id.label);
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				holder.progressBar = (ProgressBar)view.findViewById(R.id.horizontalProgressProgram);
				holder.ratingBar = (VerticalProgressBar) view.findViewById(R.id.verticalRatingBarPrincipal);
				holder.timeText = (TextView) view.findViewById(R.id.textHour);
				holder.popularityText = (TextView) view.findViewById(R.id.textPopularity);
				holder.tvIcon = (ImageView) view.findViewById(R.id.tv);
				holder.alarmImage = (ImageView) view.findViewById(R.id.alarmImage);
				view.setTag(holder);
			}

			final ProgramSchedule programSchedule = (ProgramSchedule) pagerAdapter.programs.get(index);
			holder.label.setText(programSchedule.getName());
			String link = programSchedule.getSmallImageUrl();
			if(link != null) {
				Picasso.with(pagerAdapter.context).load(link).noFade().placeholder(R.drawable.default_picture).into(holder.icon);
			}
			// calculateElapsedPercent sets the value read next. It fills the progress bar and
			// chooses between the alarm view and the rating views.
			programSchedule.calculateElapsedPercent();


			int elapsedPercent=programSchedule.getElapsedPercent();

			holder.progressBar.setProgress(elapsedPercent);


			// a negative percent marks a program that has not started yet
			if(elapsedPercent<0){
				holder.alarmImage.setVisibility(View.VISIBLE);

				// The broadcast's alarm state sets the button's selected state, which
				// AlarmButtonClickListener reads to choose between the alarm screen and the alarm
				// dialog.
				boolean alarmActive=pagerAdapter.alarmScheduler.hasVideoAlarm(programSchedule.getBroadcastId());

				if(alarmActive) holder.alarmImage.setSelected(true);
                else holder.alarmImage.setSelected(false);


				holder.alarmImage.setOnClickListener(new AlarmButtonClickListener(this, programSchedule));





				holder.ratingBar.setVisibility(View.INVISIBLE);
				holder.popularityText.setVisibility(View.INVISIBLE);

			}
			else {
				holder.alarmImage.setVisibility(View.INVISIBLE);

				holder.ratingBar.setVisibility(View.VISIBLE);
				holder.popularityText.setVisibility(View.VISIBLE);
			}

			// The rating bar shows the audience share rounded. The percentage text is not set when the
			// value is 0.
			holder.ratingBar.setProgress(Math.round(programSchedule.getAudienceShare()));
			holder.timeText.setText(programSchedule.getTimeRange());
			float audienceShare=programSchedule.getAudienceShare();
			if(audienceShare != 0) holder.popularityText.setText(audienceShare+"%");

			// The page is added only now, after binding; index + 1 is the page position again.
			pagerAdapter.addPage(container, view, index+1);



			if(pagerAdapter.date != null) pagerAdapter.selectIfAiring(index+1, programSchedule);


			view.setOnClickListener(new ProgramClickListener(this, index));


			// The TV icon appears only for a channel with links in the local database whose
			// program is airing, with progress strictly between 0 and 100; channelId must parse as
			// an integer here.
			if(pagerAdapter.isServiceLinked(Integer.parseInt(pagerAdapter.channelId))&& holder.progressBar.getProgress()>0
					&& holder.progressBar.getProgress()<100)

				holder.tvIcon.setVisibility(View.VISIBLE);



		}
	}

}
