/*
 * Runs a six-page tutorial in a ViewPager and keeps a row of six indicator buttons in step with
 * it. onCreate sets the pager adapter, finds and sizes the buttons, installs a page-change
 * listener that receives this activity, and gives the skip button a finish listener. highlightPage
 * makes the button for the given page 40 by 40 and the other five 20 by 20. onDestroy clears the
 * pager's views and drops the adapter.
 */
package com.obrolix.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Button;

import com.zaldeto.vuqio.adapters.TutorialPagerAdapter;

public class TutorialVuqio extends Activity {

	private ViewPager contentPager;
	private TutorialPagerAdapter pagerAdapter;
	private Button skipButton;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tutorial_vuqio);
		contentPager = (ViewPager) findViewById(R.id.contentTurorial);
		// The adapter gets this activity, and notifyDataSetChanged right after setAdapter makes
		// the pager query its page count again.
		pagerAdapter = new TutorialPagerAdapter(this);
		contentPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		// The buttons are bound before the listener is installed, so highlightPage never runs on
		// null fields. bindButtons also sets the starting state, with the first indicator enlarged
		// to match page 0.
		this.bindButtons();
		this.setupPageListener();
		skipButton = (Button) findViewById(R.id.skip);
		skipButton.setOnClickListener(new TutorialFinishClickListener(this));
	}

	private void setupPageListener() {
		contentPager
				.setOnPageChangeListener(new TutorialPageChangeListener(this));
	}

	// Enlarges the page indicator of the current page and shrinks the others
	final void highlightPage(int position) {
		// Positions outside 0 to 5 fall to default and leave every indicator unchanged. For
		// example, position 3 gives button4 40 by 40 and buttons 1, 2, 3, 5 and 6 20 by 20.
		switch (position) {
		case 0:
			this.styleButton(button1, "", 40, 40);
			this.styleButton(button2, "", 20, 20);
			this.styleButton(button3, "", 20, 20);
			this.styleButton(button4, "", 20, 20);
			this.styleButton(button5, "", 20, 20);
			this.styleButton(button6, "", 20, 20);
			break;
		case 1:
			this.styleButton(button2, "", 40, 40);
			this.styleButton(button1, "", 20, 20);
			this.styleButton(button3, "", 20, 20);
			this.styleButton(button4, "", 20, 20);
			this.styleButton(button5, "", 20, 20);
			this.styleButton(button6, "", 20, 20);
			break;
		case 2:
			this.styleButton(button3, "", 40, 40);
			this.styleButton(button1, "", 20, 20);
			this.styleButton(button2, "", 20, 20);
			this.styleButton(button4, "", 20, 20);
			this.styleButton(button5, "", 20, 20);
			this.styleButton(button6, "", 20, 20);
			break;
		case 3:
			this.styleButton(button4, "", 40, 40);
			this.styleButton(button1, "", 20, 20);
			this.styleButton(button2, "", 20, 20);
			this.styleButton(button3, "", 20, 20);
			this.styleButton(button5, "", 20, 20);
			this.styleButton(button6, "", 20, 20);
			break;
		case 4:
			this.styleButton(button5, "", 40, 40);
			this.styleButton(button1, "", 20, 20);
			this.styleButton(button2, "", 20, 20);
			this.styleButton(button3, "", 20, 20);
			this.styleButton(button4, "", 20, 20);
			this.styleButton(button6, "", 20, 20);
			break;

		case 5:
			this.styleButton(button6, "", 40, 40);
			this.styleButton(button1, "", 20, 20);
			this.styleButton(button2, "", 20, 20);
			this.styleButton(button3, "", 20, 20);
			this.styleButton(button4, "", 20, 20);
			this.styleButton(button5, "", 20, 20);
			break;

		default:
			break;
		}
	}

	/**
	 * Button.setWidth and setHeight take raw pixel values, so 40 and 20 are pixels, not
	 * density-independent units. The text is set to an empty label.
	 */
	private void styleButton(Button b, String text, int height, int width) {
		b.setWidth(width);
		b.setHeight(height);
		b.setText(text);

	}

	private void bindButtons() {
		button1 = (Button) findViewById(R.id.btn1);
		button2 = (Button) findViewById(R.id.btn2);
		button3 = (Button) findViewById(R.id.btn3);
		button4 = (Button) findViewById(R.id.btn4);
		button5 = (Button) findViewById(R.id.btn5);
		button6 = (Button) findViewById(R.id.btn6);
		this.styleButton(button1, "", 40, 40);
		this.styleButton(button2, "", 20, 20);
		this.styleButton(button3, "", 20, 20);
		this.styleButton(button4, "", 20, 20);
		this.styleButton(button5, "", 20, 20);
		this.styleButton(button6, "", 20, 20);

	}

	@Override
	public void onDestroy() {
		Log.i("memoria", "remove turorial");
		super.onDestroy();
		// Removing the pager's child views and clearing the adapter reference lets the pages the
		// adapter built go away with the activity.
		if (contentPager != null) {
			contentPager.removeAllViews();
		}
		pagerAdapter = null;
	}

}
