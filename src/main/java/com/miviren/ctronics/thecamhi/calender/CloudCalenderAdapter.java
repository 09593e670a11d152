/*
 * Supplies the 42 day cells of one month page to a calendar grid and marks the days listed in a
 * list of day numbers. The constructor fills the dates from the Sunday on or before the month's
 * first day, sizes cells from the screen width, and registers with the default EventBus. When a
 * CloudCalenderDay event names this adapter's page position, getValue replaces the selected date
 * and the marked days and redraws. getView and isContain1 turn a day of month into a grid position
 * by adding the weekday offset of the month's first day.
 */
package com.miviren.ctronics.thecamhi.calender;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.base.HiTools;
import com.miviren.ctronics.thecamhi.bean.CloudCalenderDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudCalenderAdapter extends BaseAdapter {
	/**
	 * Cursor for building the grid; after getDates it points just past the last of the 42 cells.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	/**
	 * Stays in the page's month and is reset to day 1 by each getFirstDay call to find the first
	 * weekday.
	 */
	private Calendar calDate = Calendar.getInstance();
	private Activity activity;
	private int mDisplayWidth = 0;
	private int mGridWidth = 0;
	private List<Date> mListData = new ArrayList<>();
	private int iMonthViewCurrentMonth = 0;
	private LayoutInflater mInflater;
	private int selectedYear, selectedMonth, selectedDay,currentYear,currentMonth;
	/**
	 * Day-of-month numbers to mark; the pager hands this same list object to every page adapter.
	 */
	private List<Integer> mList1 = new ArrayList<>();

	Resources resources;
	private int mShowPosition = 0;
	private int mPosition = 0;

	public CloudCalenderAdapter(Activity activity, Calendar currentDate, int position, String selectedDate, List<Integer> mList1) {
		this.mList1=mList1;
		this.activity = activity;
		resources = activity.getResources();
		calStartDate.setTime(currentDate.getTime());
		calDate.setTime(currentDate.getTime());
		getDates();
		mInflater = LayoutInflater.from(this.activity);
		getGridWidth();
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		mPosition = position;
		// selectedDate is read as four digits of year, then two of month, with its last two
		// characters as the day; a shorter or non-numeric string makes substring or parseInt
		// throw.
		currentYear= selectedYear = Integer.parseInt(selectedDate.substring(0, 4));
		currentMonth= selectedMonth = Integer.parseInt(selectedDate.substring(4, 6));
		selectedDay = Integer.parseInt(selectedDate.substring(selectedDate.length() - 2));
	}

	/**
	 * Moves calStartDate back to the Sunday on or before the first day of its month.
	 */
	private void UpdateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1);
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);

		int iDay = 0;
		int iFirstDayOfWeek = Calendar.SUNDAY;
		// Example: if the first falls on a Wednesday, DAY_OF_WEEK is 4, so iDay is 3 and the start
		// moves back three days to Sunday.
		iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - iFirstDayOfWeek;

		if (iDay < 0)
			iDay = 6;
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * Fills six weeks of dates starting at the beginning of the month's first week.
	 */
	private void getDates() {
		UpdateStartDateForMonth();
		// 42 cells cover six weeks, enough for any month counted from its first Sunday.
		for (int i = 1; i <= 42; i++) {
			mListData.add(calStartDate.getTime());
			calStartDate.add(Calendar.DATE, 1);
		}
	}

	private void getGridWidth() {
		mDisplayWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		float density = activity.getResources().getDisplayMetrics().density;
		// Example: 1080 px wide at density 3 gives a 138 px margin and cells of (1080 - 138) / 7 =
		// 134 px.
		int margin = (int) (46 * density);
		mGridWidth = (mDisplayWidth - margin) / 7;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.calendar_grid_view_item, null);
			holder = new ViewHolder();
			holder.itemDay = convertView
					.findViewById(R.id.stc_cal_grid_item_day);
			holder.itemLayout = convertView
					.findViewById(R.id.stc_cal_grid_item_layout);
			holder.rl_content=convertView.findViewById(R.id.rl_content);
			holder.iv_red_dot=convertView.findViewById(R.id.iv_red_dot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Date date = (Date) getItem(position);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int month = calendar.get(Calendar.MONTH);
		int day = date.getDate();
		holder.itemDay.setText(String.valueOf(day));
		if (isContain1(position)){
			// A marked cell is filled solid only when it is the selected day and the shown year
			// and month match the selected ones; other marked days get the outlined style.
			if ((position == (selectedDay + getFirstDay()-1))&&currentYear==selectedYear&&currentMonth==selectedMonth) {
				holder.rl_content.setBackgroundResource(R.drawable.shape_blue_dot);
				holder.itemDay.setTextColor(Color.WHITE);
				holder.iv_red_dot.setVisibility(View.GONE);
			} else {
				holder.rl_content.setBackgroundResource(R.drawable.shape_blue_dot_circle);
				holder.itemDay.setTextColor(0xFF5CACEE);
				holder.iv_red_dot.setVisibility(View.GONE);
			}
		}else {
			holder.rl_content.setBackground(null);
			holder.iv_red_dot.setVisibility(View.GONE);
			holder.itemDay.setTextColor(0xFF8F8F8F);
		}
		// Cells from the neighbouring months keep their slot in the grid but hide their content.
		if (month == iMonthViewCurrentMonth) {
			holder.itemLayout.setVisibility(View.VISIBLE);
		} else {
			holder.itemLayout.setVisibility(View.GONE);
		}

		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
				mGridWidth, mGridWidth);
		holder.itemLayout.setLayoutParams(params);

		// Each row is set 5 dp shorter than the cell width.
		int height = mGridWidth - HiTools.dip2px(activity, 5);
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, height));

		return convertView;
	}

	public class ViewHolder {
		public TextView itemDay;
		public RelativeLayout itemLayout;
		public RelativeLayout rl_content;
		public ImageView iv_red_dot;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private Boolean equalsDate(Date date1, Date date2) {
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(date1.getTime());
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(date2.getTime());
		int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
		int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
		return day1 == day2;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getValue(CloudCalenderDay cloudCalenderDay) {
		mShowPosition = cloudCalenderDay.getmShowPosition();
		// Every page adapter receives each event, so the page position limits the update to the
		// one page it names.
		if (mShowPosition == mPosition) {
			currentYear=cloudCalenderDay.getYear();
			currentMonth=cloudCalenderDay.getMonth();
			String selectedDate=cloudCalenderDay.getSelectedDate();
			selectedYear = Integer.parseInt(selectedDate.substring(0, 4));
			selectedMonth = Integer.parseInt(selectedDate.substring(4, 6));
			selectedDay = Integer.parseInt(selectedDate.substring(selectedDate.length() - 2));
			 if (mList1!=null) {
				// Updates the list in place, so the pager and the other page adapters holding the
				// same list see the new marked days too.
				mList1.clear();
				mList1.addAll(cloudCalenderDay.getList1());
			}
			notifyDataSetChanged();
		}
	}

	public boolean isContain1(int day) {
		if (mList1 != null && mList1.size() >= 1) {
			for (Integer i : mList1) {
				// Example: with the first on a Wednesday getFirstDay returns 3, so marked day 10
				// maps to cell 12.
				if ((i - 1) + getFirstDay() == day) {
					return true;
				}
			}
		}
		return false;
	}

	private int getFirstDay() {
		calDate.set(Calendar.DATE, 1);
		// DAY_OF_WEEK minus one gives 0 for Sunday through 6 for Saturday, which is the cell index
		// of day 1 in a Sunday-first grid.
		return calDate.get(Calendar.DAY_OF_WEEK) - 1;
	}
}
