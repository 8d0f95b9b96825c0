/*
 * Lets the user pick a day and half hour by scrolling: the single child container holds day views,
 * each day's width split into 48 half-hour slots, so the screen centre marks a day and a slot.
 * Every scroll change refreshes the static centerDay, centerHour and centerMinute and the time
 * text in FragmentDateSelector, and pulls the centre back inside children 2 to 5. Touch handling
 * tells taps from drags: a drag commits on release, while a tap (API 13 and up) animates the
 * tapped point to the centre and commits when the animation ends. commitSelectedTime turns the
 * centre into a date and asks ProgramGuideManager to load the guide for it. scrollToDate works the
 * other way, placing a given time at the centre.
 */
package com.zaldeto.vuqio.adapters.horizontal_hours;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrolix.app.R;
import com.zaldeto.vuqio.controller.ProgramGuideManager;
import com.zaldeto.vuqio.fragments.FragmentDateSelector;
import com.zaldeto.vuqio.infotab.PrincipalTabFragment;

import java.util.Calendar;
import java.util.Date;

public class CenterLockHorizontalScrollview extends HorizontalScrollView {

	/**
	 * Index of the child highlighted by setCenter, whose colour and margins the next call
	 * restores.
	 */
	int currentIndex = 0;
	Context context;
	/**
	 * Day number of the day view under the centre, set in onScrollChanged; static, so every
	 * instance shares it, and resetToToday and commitSelectedTime read it.
	 */
	public static int centerDay = 0;
	/**
	 * Hour and minute (0 or 30) of the half-hour slot under the centre, also refreshed on each
	 * scroll.
	 */
	static int centerHour = 0;
	static int centerMinute = 0;
	/**
	 * Time last passed to scrollToDate, or now when null; commitSelectedTime compares against it,
	 * so scrollToDate must run before a commit.
	 */
	private Date selectedDate;

	private ProgramGuideManager timeController;
	// Move events left before a touch counts as a drag instead of a tap
   private int movesBeforeDrag = 4;
	

	/**
	 * Layout constructor; the view needs one ViewGroup child from its layout, which
	 * populateFromAdapter fills.
	 */
	public CenterLockHorizontalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setSmoothScrollingEnabled(true);
		timeController = ProgramGuideManager.getInstance();
	}

	/**
	 * A missing child only prints the CenterLockException, so the caller gets no error and nothing
	 * changes.
	 */
	public void setAdapter(Context context, DayAdapter adapter) {
		try {
			populateFromAdapter(adapter);
		} catch (CenterLockException e) {

			e.printStackTrace();
		}
	}

	public void scrollToDate(Date date) {
		timeController.saveScrollPosition();
		PrincipalTabFragment.setTimeImageHidden(true);
		
		ViewGroup parent = (ViewGroup) getChildAt(0);

		int screenWidth = getWidth();
		// Child 3 supplies the day width, and every day view is taken to be this wide.
		View day = parent.getChildAt(3);
		int maxScroll = 0;
		int dayWidth = 0;

		if (date == null) {
			selectedDate = new Date();
		} else {
			selectedDate = date;
		}
		TextView itemText = (TextView) day.findViewById(R.id.numberday);

		Calendar cal = Calendar.getInstance();
		cal.setTime(selectedDate);

		Calendar mxCal = Calendar.getInstance();
		mxCal.setTime(new Date());
		mxCal.add(Calendar.DATE, 1);

		int dia = cal.get(Calendar.DATE);
		int mes = cal.get(Calendar.MONTH);

		int textViewDia = Integer.parseInt(itemText.getText().toString());

		Log.i("INITIALIZE", " dayOfMonth " + dia + " DIA" + textViewDia);

		int offset_day = getDayOffset(dia);

		dayWidth = day.getWidth();
		// Each day spans 48 slots, so a 960-pixel day gives 20 pixels a slot.
		double horasWidth = dayWidth / 48.0;

		int horas = selectedDate.getHours();
		int minutos = selectedDate.getMinutes();
		// Counts whole half hours since midnight, rounding down: 14:40 gives 28 + 1 = 29, while
		// 14:29 stays at 28.
		int medias_horas_hoy = horas * 2;
		if (minutos > 29) {
			medias_horas_hoy = medias_horas_hoy + 1;
		}

		Log.i("INITIALIZE", "MEDIAS HORAS: " + medias_horas_hoy);

		// Slot offset plus the day's left edge, minus half the view width so the point lands at
		// the centre: with the day at child 3 and a 720-pixel view, 29 * 20 + 2880 - 360 = 3100.
		// When the position changes, scrollTo fires onScrollChanged, which clamps and refreshes
		// the centre fields.
		maxScroll = (int) (Math.round(horasWidth * medias_horas_hoy)
				+ offset_day - screenWidth / 2);
		Log.i("INITIALIZE", "Scroll_to : " + maxScroll);
		this.scrollTo(maxScroll, 0);

		String hour_txt = Integer.toString(horas);
		String minutes_txt = Integer.toString(minutos);

		// Pads to two digits, so 9:05 shows as 09:05; unlike onScrollChanged, the exact minute is
		// shown rather than its half hour.
		if (horas < 10) {
			hour_txt = '0' + hour_txt;
		}

		if (minutos < 10) {
			minutes_txt = '0' + minutes_txt;
		}
		FragmentDateSelector.setDateText(hour_txt + ":" + minutes_txt);
	}

	/**
	 * Searches only children 2 to 5 for the given day number and returns that child's left edge as
	 * width * index, taking all day views to be equally wide; returns -1 when none matches.
	 */
	public int getDayOffset(int day) {

		ViewGroup parent = (ViewGroup) getChildAt(0);

		int offset_day = -1;
		String vista_txt = "";
		int vista_txt_int = 0;

		for (int x = 2; x < 6; x++) {
			vista_txt = ((TextView) parent.getChildAt(x).findViewById(R.id.numberday))
					.getText().toString();
			vista_txt_int = Integer.parseInt(vista_txt);
			if (vista_txt_int == day) {
				View hidden_view = parent.getChildAt(x);
				offset_day = hidden_view.getWidth() * x;

				return offset_day;
			}

		}
		return offset_day;
	}
	
	/**
	 * Clears the channel order, scrolls back to now, then loads the guide (flag true) for the
	 * centre values that the scroll produced.
	 */
	public void resetToToday() {
		timeController.clearChannelOrder();
		
		scrollToDate(null);
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		
		Date date = new Date();
		int month = date.getMonth();
		// A centre day number below today's is taken to be next month, e.g. today 31 with centre
		// 1.
		if (today > CenterLockHorizontalScrollview.centerDay) {
			// Month 12 makes setMonth move December (11) to January (0) of the next year.
			month = month + 1;
		}
		date.setDate(CenterLockHorizontalScrollview.centerDay);
		date.setMonth(month);	
		// Seconds keep the current time's value; only day, month, hour and minute are replaced.
		date.setHours(CenterLockHorizontalScrollview.centerHour);
		date.setMinutes(CenterLockHorizontalScrollview.centerMinute);		
		
		timeController.loadGuide(date, true);
		
		Log.i("splash", "DIA NOW: " + today);
	}

	/**
	 * Scrolls to the chosen date, shows the time image and loads the guide with flag false,
	 * leaving the channel order alone.
	 */
	public void selectDate(Date date) {
		scrollToDate(date);
		PrincipalTabFragment.setTimeImageHidden(false);
		timeController.loadGuide(date, false);
	}

	/**
	 * Rebuilds the container from scratch, calling getView with no view to recycle, so DayAdapter
	 * inflates a new view for each item. A null adapter leaves the existing children untouched.
	 */
	private void populateFromAdapter(DayAdapter adapter)
			throws CenterLockException {

		int itemCount = 0;

		if (this.getChildCount() == 0)
			throw new CenterLockException(
					"CenterLockHorizontalScrollView must have one child");
		if (this.getChildCount() == 0 || adapter == null) {
			return;
		}

		ViewGroup parent = (ViewGroup) getChildAt(0);
		parent.removeAllViews();

		while (itemCount < adapter.getCount()) {
			parent.addView(adapter.getView(itemCount, null, parent));
			itemCount++;
		}

	}

	/**
	 * Returns the previous child to its normal colour with 5-pixel margins, colours the child at
	 * index red, and scrolls so its centre meets the display's centre: a child at left 1920, 960
	 * wide, on a 720-pixel display gives 1920 - 360 + 480 = 2040. The context must be an Activity.
	 */
	public void setCenter(int index) {
		ViewGroup parent = (ViewGroup) getChildAt(0);

		Log.i("Scrolling", "set center: [" + currentIndex + "]index [" + index
				+ "]");

		View current = parent.getChildAt(currentIndex);
		current.setBackgroundColor(Color.parseColor("#64CBD8"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);
		current.setLayoutParams(params);

		View view = parent.getChildAt(index);
		view.setBackgroundColor(Color.RED);

		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int scrollPos = view.getLeft() - screenWidth / 2 + view.getWidth() / 2;
		this.smoothScrollTo(scrollPos, 0);

		currentIndex = index;
	}

	/**
	 * Runs on every scroll change, including scrollTo, smoothScrollTo and the tap animation.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		Log.i("Scrolling", "X from [" + oldl + "] to [" + l + "]");

		ViewGroup parent = (ViewGroup) getChildAt(0);

		int screenWidth = getWidth();

		// Child 0's width serves as the width of every day.
		View day = parent.getChildAt(0);
		int dayWidth = day.getWidth();

		double horasWidth = dayWidth / 48.0;

		// min_scroll puts the centre at the left edge of child 2, and max_scroll puts it one slot
		// before the end of child 5: with 960-pixel days and a 720-pixel view, 1920 - 360 = 1560
		// and 5760 - 360 - 20 = 5380. The -.01 makes an exact .5 slot width round down.
		int min_scroll = dayWidth * 2 - screenWidth / 2;
		int max_scroll = dayWidth * 6 - screenWidth / 2
				- (int) Math.round(horasWidth - .01);

		Log.i("Scrolling", "min_scroll [" + min_scroll + "]");
		Log.i("Scrolling", "max_scroll [" + max_scroll + "]");

		// The pull-back animates and calls this method again; the code below still uses the
		// unclamped l.
		if (l <= min_scroll) {
			this.smoothScrollTo(min_scroll, 0);
		} else if (l >= max_scroll) {
			this.smoothScrollTo(max_scroll, 0);
		}

		int currentScrollPos = getScrollX();

		// La mitad de la pantalla
		int screenRight = getWidth() / 2 + currentScrollPos;

		// Walks children from the left until one's right edge passes the centre in content
		// coordinates; that child is the centred day.
		int i = 0;
		while (day != null && day.getRight() <= screenRight
				&& i < parent.getChildCount()) {

			i++;
			day = parent.getChildAt(i);
		}
		TextView itemText = (TextView) day.findViewById(R.id.numberday);

		centerDay = Integer.parseInt(itemText.getText().toString());

		// Centre position measured in days, whose fraction is how far into its day the centre
		// lies; the small addend lifts values a hair below a whole number. Scroll 3100 in a
		// 720-pixel view with 960-pixel days gives 3460 / 960 = 3.604.
		double double_aux = ((double) (screenWidth / 2 + l)) / dayWidth + .00001;
		Log.i("Scrolling", " double_aux [" + double_aux + "]");

		double truncado = double_aux - ((int) double_aux);
		Log.i("Scrolling", " truncado [" + truncado + "]");

		// The fraction times 48 gives slots: 0.604 * 48 = 29.0, rounded to slot 29, which is 870
		// minutes, i.e. 14:30.
		truncado = dayWidth * truncado / horasWidth;

		int mediahora = (int) Math.round(truncado);
		int minutes = 30 * mediahora;

		centerHour = minutes / 60;
		centerMinute = minutes - (60 * centerHour);

		String hour_txt = Integer.toString(centerHour);
		String minutes_txt = Integer.toString(centerMinute);

		if (centerHour < 10) {

			hour_txt = '0' + hour_txt;
		}

		// centerMinute comes from a multiple of 30, so it is 0 or 30 here.
		if (centerMinute == 0) {
			minutes_txt = "00";
		} else {
			minutes_txt = "30";

		}
		FragmentDateSelector.setDateText(hour_txt + ":" + minutes_txt);

		if (i >= parent.getChildCount()) {
			// We fallen over the edge - the last day is current
			i = parent.getChildCount() - 1;
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Discards the release velocity, so a drag stops where the finger lifts instead of coasting.
	 */
	@Override
	public void fling(int velocityY) {
		super.fling(0);
	}

	/**
	 * Counts ACTION_MOVE events between press and release to tell a tap from a drag, then passes
	 * the event to HorizontalScrollView so normal dragging still works.
	 */
	@TargetApi(11)
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int pointerIndex;
		pointerIndex = ev.getActionIndex();

		Log.i("TOUCH", " pointerIndex [" + pointerIndex + "]");
		Log.i("TOUCH", " pointerId [" + ev.getPointerId(pointerIndex) + "]");

		int maskedAction = ev.getActionMasked();

		Log.i("TOUCH", " maskedAction [" + maskedAction + "]");
		switch (maskedAction) {

		case MotionEvent.ACTION_DOWN:

		case MotionEvent.ACTION_POINTER_DOWN: {

			Log.i("TOUCH", " ACTION_POINTER_DOWN " + ev.getRawX());

		}
			break;

		case MotionEvent.ACTION_MOVE:
			Log.i("TOUCH", " ACTION_MOVE ");
			// The counter starts at 4 and is checked before each decrement, so from the fifth move
			// on the touch counts as a drag, unless a guide is loading.
			if (!timeController.isLoading() && movesBeforeDrag <= 0) {
				// Escondo iamgen de tiempo
				PrincipalTabFragment.setTimeImageHidden(true);
				FragmentDateSelector.showDate();				
			}			
			movesBeforeDrag--;
			break;

		case MotionEvent.ACTION_UP:

		case MotionEvent.ACTION_CANCEL:

		case MotionEvent.ACTION_POINTER_UP: {
			if (!timeController.isLoading()) {
				// A counter above 0 means fewer than four moves, which is a tap. A tap at x 600 in
				// a 720-pixel view scrolls by 600 - 360 = 240.
				if (movesBeforeDrag > 0) {
					FragmentDateSelector.showDate();
					int screenWidth = getWidth();
					final int tapOffset = (int) ev.getX() - screenWidth / 2;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
						// The animator sets scrollX in steps, so onScrollChanged keeps the centre
						// fields current and the commit sees the final centre after the 100 ms
						// delay and 700 ms run.
						ObjectAnimator animObj = ObjectAnimator.ofInt(this,
								"scrollX", tapOffset + this.getScrollX());
						animObj.setStartDelay(100);
						animObj.setDuration(700);
						animObj.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								commitSelectedTime();
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}
						});
						animObj.start();
					} else {
						// Older platforms only get the smooth scroll; no commit follows here.
						smoothScrollBy(tapOffset, 0);
					}

				} else {
					// A drag commits at once, because fling is disabled and the scroll has already
					// stopped.
					commitSelectedTime();
				}
			}
			// Reset for the next touch on every release, even while a guide is loading.
			movesBeforeDrag = 4;
		}
			break;
		}

		invalidate();
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Turns the centre fields into a full date and loads the guide for it. Only a few days around
	 * today can be centred, so the month is worked out from how centerDay compares with today.
	 */
	public void commitSelectedTime() {

		String hoy = centerHour + ":" + centerMinute;
		Calendar today_cal = Calendar.getInstance();
		int today = today_cal.get(Calendar.DATE);
		int month = today_cal.get(Calendar.MONTH);
		Log.i("splash", "mes:" + month);
		// A centre day of 1 or 2 behind a later today (today 30, centre 1) is read as next month,
		// and a centre day more than two past today (today 1, centre 30) as last month. Anything
		// else stays in this month.
		if (today > centerDay && centerDay <= 2 && today > 2) {
			// Es mayor el dia actual al dia de entrada y ademas, el dia de
			// destino no permite que sea mas antiguo
			today_cal.add(Calendar.MONTH, 1);
		} else if (today < centerDay) {
			if (centerDay - today > 2) {
				// Debo de pertenecer al mes anterior
				today_cal.add(Calendar.MONTH, -1);
			}
		}
		month = today_cal.get(Calendar.MONTH);

		Log.i("splash", "hoy: " + today + " dia: " + centerDay);
		Log.i("splash", "mes: " + month);

		// Calendar.set with these five fields leaves seconds and milliseconds at the current
		// time's values.
		Calendar mycal = Calendar.getInstance();
		// Año y mes del calendario ajustado; mes 0-11, hora 0-23, minuto 0-59
		mycal.set(today_cal.get(Calendar.YEAR), month, centerDay, centerHour,
				centerMinute);

		timeController.saveScrollPosition();
		FragmentDateSelector.hideDate();
		timeController.loadGuide(mycal.getTime(), false);

		// Si la hora/dia es igual a la actual no la mostrare. The centre holds the half hour that
		// the current minute falls in.
		if (centerDay == today && centerHour == selectedDate.getHours()
				&& centerMinute == selectedDate.getMinutes() / 30 * 30) {
			PrincipalTabFragment.setTimeImageHidden(true);
		} else {
			PrincipalTabFragment.setTimeImageHidden(false);
		}

	}

}
