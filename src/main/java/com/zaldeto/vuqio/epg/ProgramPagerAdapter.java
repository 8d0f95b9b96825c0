/*
 * Drives one channel's horizontal program pager. Page 0 and the page after the last program are
 * loading pages, and page i from 1 to the program count shows program i - 1 of the list sorted at
 * construction. Loading pages are added at once and recycled on removal, while program pages are
 * inflated and then bound later by a posted ProgramItemBinder, which calls back into addPage,
 * selectIfAiring and isServiceLinked. As page listener it moves the guide to an earlier or later
 * time when a loading page is selected, and getProgressPercent supplies the elapsed percent that
 * the click listeners pass on.
 */
package com.zaldeto.vuqio.epg;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrolix.app.R;
import com.zaldeto.vuqio.adapters.ChatDatabase;
import com.zaldeto.vuqio.adapters.horizontal_hours.CenterLockHorizontalScrollview;
import com.zaldeto.vuqio.alarm.AlarmScheduler;
import com.zaldeto.vuqio.controller.ProgramGuideManager;
import com.zaldeto.vuqio.feed.ProgramSchedule;
import com.zaldeto.vuqio.infotab.PrincipalTabFragment;
import com.obrolix.app.util.MediaComparator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public  class  ProgramPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    Context context;
    List programs;
    /**
     * Set by addPage from the container; null until the first page is added and again after
     * cleanup.
     */
    ViewPager viewPager;
    Date date;
    Stack recycledViews;

    String channelId;
    /**
     * Set once any scroll is reported and not reset by this class; onPageSelected needs it before
     * the trailing loading page can move the guide later.
     */
    private boolean pageScrolled = false;
    boolean atStart = false;
    AlarmScheduler alarmScheduler;

    public ProgramPagerAdapter(Context context, List programs, Date date, String channelId) { // constructor
        this.context = context;
        // Collections.sort reorders the caller's list itself, so the same list seen elsewhere is
        // sorted too.
        Collections.sort(programs,new MediaComparator());
        this.programs = programs;
        Log.i("epgcontroller", "lprogram size on constructor: "+programs);
        this.date = date;
        this.channelId = channelId;
        this.recycledViews = new Stack();
        this.alarmScheduler=new AlarmScheduler(context);

        notifyDataSetChanged();
    }



    /**
     * A view taken from recycledViews comes from a loading page, the only kind destroyItem
     * stores; a program page is always inflated anew. A program page is returned at once but is
     * added to the pager only when its binder runs.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // the first and the last page only show a loading item
        if (recycledViews.isEmpty()) {

            // With n programs, positions 0 and n + 1 are the loading pages, and every position
            // from 1 to n is a program page.
            if (position == 0 || position > programs.size()) {
                view = inflater.inflate(R.layout.program_item_loading,null);
                addPage(container,view,position);
            }
            else {
                view = createProgramPage(inflater, container,null,position);
            }
        } else {
            view=(View)recycledViews.pop();

            if (position == 0 || position > programs.size()) {
                addPage(container, view, position);
            }
            else {
                view = createProgramPage(inflater, container,view,position);
            }
        }

        return view;
    }
    void addPage(ViewGroup container, View view, int position) {
        // Remembering the container here is what gives getCurrentProgram, selectIfAiring and the
        // binder a pager to work with.
        viewPager = (ViewPager) container;
        viewPager.setId(position);
        notifyDataSetChanged();
        viewPager.addView(view, 0);
    }
    private View createProgramPage(LayoutInflater inflater, ViewGroup container, View view, int position) {
        final View itemView = inflater.inflate(R.layout.program_item, null);


        // the program data is bound later on the main thread
        final Handler handler = new Handler();
        final Runnable r = new ProgramItemBinder(this, position, itemView, container);
        handler.post(r);





        return itemView;
    }

    final boolean isServiceLinked(int id) {
        // Each call opens and closes its own database connection, and the binder makes one such
        // call per bound program page.
        ChatDatabase database=new ChatDatabase(context);
        database.open();
        boolean isLinked=database.hasLinksForService(id);
        database.close();

        return isLinked;
    }

    public ProgramSchedule getCurrentProgram() {
        // Minus one skips the leading loading page; a loading page shows no program.
        int index = viewPager == null ? -1 : viewPager.getCurrentItem() - 1;
        return index >= 0 && index < programs.size() ? (ProgramSchedule) programs.get(index) : null;
    }

    final void selectIfAiring(int selectedItem, ProgramSchedule programSchedule) {
        // Both bounds are inclusive, so at a boundary instant the program ending and the one
        // starting both match, and whichever binder runs last decides the page.
        if(programSchedule.getStartDate().compareTo(date) <= 0 && programSchedule.getEndDate().compareTo(date) >= 0)  {
            viewPager.setCurrentItem(selectedItem);
        }
    }

    /**
     * Returns how far the current clock time is through an "HH:mm - HH:mm" range, clamped to
     * 0..100, and only when today's day of month equals CenterLockHorizontalScrollview.centerDay;
     * otherwise it returns 0. For example, "10:00 - 12:00" at 11:00 gives 50.
     */
    public int getProgressPercent(String timeRange) {

        int percent=0;
        Date today = new Date();
        if (today.getDate()==(CenterLockHorizontalScrollview.centerDay)){
            timeRange = timeRange.replace(" ","");
            String[] horas=  timeRange.split("-");
            String hourStartText = horas[0];
            String hourEndText = horas[1];
            DateFormat sdfTime = new SimpleDateFormat("HH:mm");
            try{
                Date hourStart=sdfTime.parse(hourStartText);
                Date hourEnd=sdfTime.parse(hourEndText);
                Date hourNow=sdfTime.parse(today.getHours() + ":"
                        + today.getMinutes());
                long msDuration;
                long msElapsed;
                // a range that ends after midnight
                if (hourStart.compareTo(hourEnd)>0){
                    // The end is moved on by 86400000 ms, one day. For "22:00 - 01:00" this gives
                    // a 3 hour span: at 23:30 elapsed is 1.5 h, which is 50 percent; at 00:30 now
                    // is before the start, so a day is added to elapsed, giving 2.5 h, which is 83
                    // percent.
                    long msStart=hourStart.getTime();
                    long msEnd=hourEnd.getTime()+86400000;
                    msDuration=msEnd-msStart;
                    msElapsed=hourNow.getTime()-msStart;
                    if(hourStart.compareTo(hourNow)>0)
                        msElapsed+=86400000;
                }
                else{
                    long msStart=hourStart.getTime();
                    long msEnd=hourEnd.getTime();
                    msDuration=msEnd-msStart;
                    msElapsed=hourNow.getTime()-msStart;
                }


                // The product 100 * elapsed is a long before the division, so the result truncates
                // toward zero; the checks below then override values outside 0..100.
                percent=(int) (100*msElapsed/msDuration);

                if(msElapsed>=msDuration){
                    percent=100;
                }

                else if(msElapsed<0){
                    percent=0;
                }

            }

            catch(ParseException e)		{		    e.printStackTrace();}
        }
        else{
            percent=0;
        }

        return percent;

    }

    /**
     * Removed loading page views are stacked for instantiateItem to reuse.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager pager = (ViewPager) container;
        View view = (View)object;

        pager.removeView(view);
        if (position == 0 || position > programs.size())
            recycledViews.push(view);

    }

    @Override
    public int getCount() {
        Log.i("epgcontroller", "canal_id: "+channelId+" now: "+date);

        int programCount=0;
        if(programs!=null)
            programCount= programs.size();


        // one loading page at each end
        return programCount+2;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == (View)o;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.i("memory", "Position: " + position + " float1: " + positionOffset + " float2: " + positionOffsetPixels);
        pageScrolled = true;
    }

    /**
     * Adds minutes to the date. When checkStartDate is given and the original date lies before it,
     * a day is added as well, so an end stored on the start's day but earlier than the start lands
     * on the following day. For example, a start of 23:30 and an end of 00:30 on the same day,
     * plus 5 minutes, give 00:35 of the next day.
     */
    public Date offsetTime(Date date, int minutes, Date checkStartDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MINUTE, minutes);

        if(checkStartDate != null) {
            if(date.compareTo(checkStartDate) < 0) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return cal.getTime();
    }

    @Override
    public void onPageSelected(int position) {
        if(!ProgramGuideManager.getInstance().isLoading()) {
            // count is the position of the trailing loading page, the number of programs plus one.
            int count = programs.size() + 1;

            // reaching a loading page moves the guide to the neighbouring time
            if (position == 0 && atStart) {
                ProgramSchedule selectedProgram = (ProgramSchedule) programs.get(0);
                Date date = selectedProgram.getStartDate();
                date = offsetTime(date, -5, null);

                PrincipalTabFragment.moveToDate(date);

            } else if (position == count && pageScrolled && count > 1) {
                ProgramSchedule selectedProgram = (ProgramSchedule) programs.get(count - 2);
                Date date = selectedProgram.getEndDate();
                date = offsetTime(date, 5, selectedProgram.getStartDate());
                Log.i("VIEWPAGER", "date fin " + date.toString());
                PrincipalTabFragment.moveToDate(date);
            }
        }
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 98 percent of the pager's width, so the edge of the next page shows.
        return .98f;
    }

    /**
     * Removes all pager views and drops the pager, programs and recycled views; getCount still
     * returns 2 afterwards, since a null program list counts as empty.
     */
    public void cleanup() {
        if(viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }

        programs = null;
        if(recycledViews != null) {
            recycledViews.clear();
            recycledViews = null;
        }

        Log.i("memory", "Clean in MyProgramPagerAdapter");
    }

}
