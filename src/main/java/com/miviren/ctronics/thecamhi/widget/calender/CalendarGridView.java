/*
 * A GridView set up for a month calendar: seven columns, 1 px spacing, full width and wrap-content
 * height. Its background and selector are transparent, so tapping a cell shows no default
 * highlight.
 */
package com.miviren.ctronics.thecamhi.widget.calender;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

/**
 * 
 *	等同于GridView
 */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context) {
		super(context);
		setGirdView();
	}
	
	//set gridview
	private void setGirdView(){
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setNumColumns(7); 
		setGravity(Gravity.CENTER_VERTICAL);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		setBackgroundColor(getResources().getColor(android.R.color.transparent));
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

}
