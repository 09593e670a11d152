/*
 * Backs a pager of 1000 month pages, each a CloudCalendarGridView with its own
 * CloudCalenderAdapter. The page at currentPage shows the month of calendarLeft, and every other
 * page is offset from it by whole months, so paging left or right steps through months. Day taps
 * are forwarded, as grid cell positions, to an optional listener.
 */
package com.miviren.ctronics.thecamhi.calender;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.miviren.ctronics.thecamhi.base.HiTools;

import java.util.Calendar;
import java.util.List;

public class CloudMyPagerAdapter extends PagerAdapter {
	private final int currentPage;
	public static final int mTotalPagers = 1000;
	private Context mContext;
	private Calendar calStartDate = Calendar.getInstance();
	private List<Integer> list;
	/**
	 * Read only when a page is built, so setSelectedDate affects pages created afterwards.
	 */
	private String selectedDate;

	public CloudMyPagerAdapter(Context context, List<Integer> list, String selectedDate, Calendar calendarLeft, int currentPage) {
		this.list = list;
		mContext = context;
		calStartDate.setTime(calendarLeft.getTime());
		this.selectedDate = selectedDate;
		this.currentPage = currentPage;
	}

	public void setSelectedDate(String selectedDate) {
		this.selectedDate = selectedDate;
	}

	@Override
	public int getCount() {
		return mTotalPagers;
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The returned view doubles as the page key, which is why isViewFromObject compares by
		// identity and destroyItem removes the object itself.
		GridView view = initCalendarView(position);
		view.setId(position);
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		container.addView(view);
		return view;
	}

	private int getFirstDay(Calendar calDate) {
		calDate.set(Calendar.DATE, 1);
		return calDate.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private GridView initCalendarView(int position) {
		// Example: with currentPage 500, page 498 shows the month two months before calendarLeft.
		int pageOffset = position-currentPage;
		Calendar calServe = Calendar.getInstance();
		calServe.setTime(calStartDate.getTime());
		CloudCalendarGridView calendarGridView = new CloudCalendarGridView(mContext);
		calendarGridView.setBackgroundColor(Color.parseColor("#F5F4F4"));
		calendarGridView.setPadding(0, HiTools.dip2px(mContext, 10), 0, 0);
		Calendar calPage = Calendar.getInstance();
		calPage.setTime(calServe.getTime());
		calPage.add(Calendar.MONTH, pageOffset);
		// The page position is passed on so CloudCalenderDay events can target this page's
		// adapter, and the shared list lets every page see the same marked days.
		CloudCalenderAdapter calendarAdapter = new CloudCalenderAdapter((Activity) mContext, calPage, position, selectedDate, list);
		calendarGridView.setAdapter(calendarAdapter);
		calendarGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != mOnGridItemClickListener) {
					// Passes the cell index from 0 to 41, not a day of month; turning it into a
					// date is left to the listener.
					mOnGridItemClickListener.onDayItemClick(position);
				}
			}
		});
		return calendarGridView;
	}

	private OnGridItemClickListener mOnGridItemClickListener;

	public void setOnGridItemClickListener(
			OnGridItemClickListener mOnGridItemClickListener) {
		this.mOnGridItemClickListener = mOnGridItemClickListener;
	}

	public interface OnGridItemClickListener {
		public void onDayItemClick(int position);
	}
}
