/*
 * An adapter over RepeatTimeBean entries. Each row shows the bean's day name, its time range and a
 * check box, and the three views are cached in a ViewHolder stored as the row's tag. getView does
 * not set the check box's checked state.
 */
package com.miviren.ctronics.thecamhi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.bean.RepeatTimeBean;

import java.util.ArrayList;

/** The days whose range already covers the new one: day name, that range, and a check box (checked). */
public class RepeatTimeAdapter extends BaseAdapter {
    /**
     * Day-name string ids, indexed by bean.title: 0 is Sunday and 6 is Saturday.
     */
    private static final int[] DAYS = {R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday};
    private final Context context;
    private final ArrayList<RepeatTimeBean> beans;

    public RepeatTimeAdapter(Context context, ArrayList<RepeatTimeBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    /**
     * Holds a row's child views so that a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public TextView tv_week;
        public TextView tv_time;
        public CheckBox cb_time;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_repeat_time, null);
            holder = new ViewHolder();
            holder.tv_week = convertView.findViewById(R.id.tv_week);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.cb_time = convertView.findViewById(R.id.cb_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RepeatTimeBean bean = beans.get(position);
        // A title outside 0..6 shows an empty day name instead of throwing: title 2 shows Tuesday,
        // title 7 shows nothing.
        holder.tv_week.setText(bean.title >= 0 && bean.title < DAYS.length ? context.getString(DAYS[bean.title]) : "");
        // An all-day bean always shows 00:00-23:59, whatever its timeRange holds.
        holder.tv_time.setText(bean.mIsAllDay ? "00:00-23:59" : bean.timeRange);
        return convertView;
    }
}
