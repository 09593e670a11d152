/*
 * Supplies the 42 cells, six weeks, of one month grid that begins on the Sunday on or before the
 * 1st. Each cell shows its day number, and cells from other months are hidden. Highlights come
 * from MsgCalenderDay events over EventBus: the constructor registers the adapter, and unRegister
 * has to be called to stop delivery. Day numbers map to cells as n - 1 + getFirstDay(), matching
 * how getDates starts the grid.
 */
package com.miviren.ctronics.thecamhi.widget.calender;

import android.app.Activity;
import android.content.res.Resources;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarGridViewAdapter extends BaseAdapter {

	/**
	 * This is the caller's Calendar itself, so getDates moves the caller's calendar to 42 days
	 * after the grid start.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	/**
	 * Holds the original date; getFirstDay and getView read its month.
	 */
	private Calendar calDate = Calendar.getInstance();

	private Activity activity;

	private int mDisplayWidth = 0; // 屏幕横向分辨率
	private int mGridWidth = 0; // 每格单元宽度

	Resources resources;

	private List<Date> mListData = new ArrayList<Date>();
	/**
	 * Month being shown, recorded after calStartDate is moved to the 1st.
	 */
	private int iMonthViewCurrentMonth = 0;
	private LayoutInflater mInflater;

	/**
	 * Day numbers drawn with the blue circle; mList2 holds the day numbers that get a red dot.
	 */
	private List<Integer> mList1 = new ArrayList<Integer>();
	private List<Integer> mList2 = new ArrayList<Integer>();
	/**
	 * Clicked day number, or -1 for none.
	 */
	private int mClickPosition = -1;
	private int mShowPosition = 0;
	/**
	 * Page index of this adapter; events for other pages only clear the click.
	 */
	private int mPosition = 0;


	/**
	 *	构造函数
	 *
	 */
	public CalendarGridViewAdapter(Activity activity,
			Calendar cal,int position) {
		this.activity = activity;
		resources = activity.getResources();
		calStartDate = cal;
		calDate.setTime(cal.getTime());
		getDates();
		mInflater = LayoutInflater.from(activity);
		getGridWidth();
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		this.mPosition = position;
	}

	private void UpdateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1);
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		// Sunday gives 0 and Saturday 6, the number of days to step back to reach the Sunday that
		// starts the grid.
		int iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		if (iDay < 0)
			iDay = 6;
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	private void getDates() {
		UpdateStartDateForMonth();
		for (int i = 1; i <= 42; i++) {
			mListData.add(calStartDate.getTime());
			calStartDate.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * Example: 1080 px at density 3 takes off 138 px of padding, giving (1080 - 138) / 7 = 134 px
	 * per cell.
	 */
	private void getGridWidth() {
		mDisplayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		final float scale = activity.getResources().getDisplayMetrics().density;
		int padding = (int) (46 * scale);
		mGridWidth = (mDisplayWidth-padding) / 7; 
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.calendar_grid_view_item,
					null);
			holder = new ViewHolder();
			holder.itemDay = convertView
					.findViewById(R.id.stc_cal_grid_item_day);
			holder.itemLayout = convertView
					.findViewById(R.id.stc_cal_grid_item_layout);
			holder.rl_content = convertView.findViewById(R.id.rl_content);
			holder.iv_red_dot = convertView.findViewById(R.id.iv_red_dot);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Date d = (Date) getItem(position);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		int iMonth = cal.get(Calendar.MONTH);
		int iDay = d.getDate();
		holder.itemDay.setText(String.valueOf(iDay));
		// Only days in mList1 can get the click highlight; a clicked day outside mList1 stays
		// unstyled.
		if(isContain1(position)){
			holder.rl_content.setBackgroundResource(R.drawable.shape_blue_dot_circle);
			holder.itemDay.setTextColor(0xff5CACEE);

			int currentMonth = calDate.get(Calendar.MONTH)+1;
			// The cell of the clicked day gets the solid blue background, white text and the red
			// dot.
			if((mClickPosition == -1&&(position == mList1.get(mList1.size()-1)+getFirstDay()-1)&&currentMonth==0)
				||position == mClickPosition+getFirstDay()-1){
				holder.rl_content.setBackgroundResource(R.drawable.shape_blue_dot);
				holder.itemDay.setTextColor(0xffffffff);
				holder.iv_red_dot.setVisibility(View.VISIBLE);
			}
			// This runs after the click styling, so mList2 decides the final visibility of the
			// dot.
			if(isContain2(position)){
				holder.iv_red_dot.setVisibility(View.VISIBLE);

			}else{
				holder.iv_red_dot.setVisibility(View.GONE);
			}
		}else{
			// Recycled views may still carry earlier styling, so the unmarked case resets every
			// property.
			holder.rl_content.setBackground(null);
			holder.iv_red_dot.setVisibility(View.GONE);
			holder.itemDay.setTextColor(0xff8f8f8f);
		}
		if (iMonth == iMonthViewCurrentMonth){
			holder.itemLayout.setVisibility(View.VISIBLE);
		}else {
			holder.itemLayout.setVisibility(View.GONE);
		}
		holder.itemLayout.setLayoutParams(new LinearLayout.LayoutParams(mGridWidth, mGridWidth));

		// Example: a 134 px cell at 1 dp = 3 px gives a row height of 119 px.
		int layoutheight = mGridWidth - HiTools.dip2px(activity,5);
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, layoutheight));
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

	private Boolean equalsDate(Date date1,Date date2){
		Calendar calendar0 = Calendar.getInstance();
		calendar0.setTimeInMillis(date1.getTime());
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(date2.getTime());
		int day0 = calendar0.get(Calendar.DAY_OF_MONTH);
		int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
		if(day0==day1){
			return true;
		}
		return false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN) //订阅事件，主线程处理事件
	public void getValue(MsgCalenderDay message){
		mShowPosition = message.getmShowPosition();
		mClickPosition = message.getPosition();
		// Only the matching page takes the new lists; other pages keep their lists and just drop
		// the click.
		if(mShowPosition==mPosition){
			if(mList1!=null){
				mList1.clear();
				mList1.addAll(message.getList1());
			}
			if(mList2!=null){
				mList2.clear();
				mList2.addAll(message.getList2());
			}
			this.notifyDataSetChanged();
		}else{
			if(mClickPosition!=-1){
				mClickPosition=-1;
			}
			this.notifyDataSetChanged();
		}
	}
	public boolean isContain1(int position){
		if(mList1==null||mList1.size()<1){
			return false;
		}
		for(Integer number:mList1){
			if(number-1+getFirstDay()==position){
				return true;
			}
		}
		return false;
	}

	public boolean isContain2(int position){
		if(mList2==null||mList2.size()<1){
			return false;
		}
		for(Integer number:mList2){
			if(number-1+getFirstDay()==position){
				return true;
			}
		}
		return false;
	}
	public void unRegister(){
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Sets calDate to the 1st and returns its weekday as 0 for Sunday to 6 for Saturday. Example:
	 * a month starting on Wednesday gives 3, so day 15 sits at position 17.
	 */
	private int getFirstDay(){
		calDate.set(Calendar.DATE, 1); 
		return calDate.get(Calendar.DAY_OF_WEEK)-1;
	}
}
