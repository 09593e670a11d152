/*
 * Supplies the seven weekday header cells above the date grid. The strings calender_1 to
 * calender_7 are shown in resource order, so calender_1 heads the first column, which is Sunday in
 * CalendarGridViewAdapter's grid. getView builds a new LinearLayout and TextView on every call and
 * ignores convertView, which suits a fixed count of seven.
 */
package com.miviren.ctronics.thecamhi.widget.calender;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.HiTools;

public class TitleGridAdapter extends BaseAdapter {

	String[] titles;
	private Activity activity;
	public TitleGridAdapter(Activity activity){
		this.activity = activity;
		titles = new String[]{
				this.activity.getString(R.string.calender_1),
				activity.getString(R.string.calender_2),
				activity.getString(R.string.calender_3),
				activity.getString(R.string.calender_4),
				activity.getString(R.string.calender_5),
				activity.getString(R.string.calender_6),
				activity.getString(R.string.calender_7)
		};
	}
	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public String getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout relativeLayout = new LinearLayout(activity);
		TextView textView = new TextView(activity);
		// Header cells do not take focus, so focus stays with the date grid.
		textView.setFocusable(false);
		textView.setBackgroundColor(Color.TRANSPARENT);

		relativeLayout.setOrientation(LinearLayout.HORIZONTAL);
		textView.setGravity(Gravity.CENTER);
		// The 6 dp padding on the right and bottom shifts the centred text up and to the left,
		// toward the grid cells' day numbers.
		textView.setPadding(0, 0, HiTools.dip2px(activity, 6), HiTools.dip2px(activity, 6));

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
			textView.setTextColor(Color.DKGRAY);

		textView.setText(getItem(position));
		relativeLayout.addView(textView, titleParams);
		return relativeLayout;
	}

}
