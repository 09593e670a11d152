/*
 * Lays out one month as a seven-column grid that measures itself to its full content height.
 */
package com.miviren.ctronics.thecamhi.calender;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.LinearLayout;

public class CloudCalendarGridView extends GridView {
	public CloudCalendarGridView(Context context) {
		super(context);
		setGirdView();
	}
	
	private void setGirdView() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Seven columns, one per weekday, match the 42 Sunday-first cells the calendar adapter
		// supplies.
		setNumColumns(7);
		setGravity(android.view.Gravity.CENTER);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // A transparent selector keeps taps from drawing the default highlight over the day cells.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	// Let the grid take its full content height so it can sit inside scrolling parents.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
