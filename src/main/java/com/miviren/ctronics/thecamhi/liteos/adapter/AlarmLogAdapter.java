/*
 * Binds a list of device log records to RecyclerView rows. Each row shows the record's start time,
 * split into a date part and a time part, plus a description and a type label looked up in string
 * arrays. A divider is coloured by the log value, and an arrow appears only when the record names
 * a recording file. Taps on a row's content area go to whatever listener was last given to
 * setOnItemClickListener, so the listener can be set or replaced after the rows exist.
 */
package com.miviren.ctronics.thecamhi.liteos.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrevia.content.VelreViaDefines;
import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.bean.OSCamHiDefines;

import java.util.List;

public class AlarmLogAdapter extends RecyclerView.Adapter<AlarmLogAdapter.MyViewHolder>{
    /**
     * Held by reference rather than copied, and it must not be null, because getItemCount reads
     * its size directly.
     */
    private List<OSCamHiDefines.HI_P2P_LOG_INFO> mLists;
    private Context mContext;
    public AlarmLogAdapter(Context context, List<OSCamHiDefines.HI_P2P_LOG_INFO> lists){
        this.mContext = context;
        this.mLists = lists;
    }
    /**
     * As a non-static inner class, the holder reads the adapter's current mClickListener at click
     * time; the listener passed to the constructor is not stored.
     */
    protected class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_month_day, tv_year, tv_alalrm_describe, tv_time_long, tv_log_type;
        ImageView iv_go_to;
        RelativeLayout rl_content;
        View view_divider_color;
        public MyViewHolder(View itemview, OnItemClickListener listener) {
            super(itemview);
            tv_month_day = itemview.findViewById(R.id.tv_month_day);
            tv_year = itemview.findViewById(R.id.tv_year);
            tv_alalrm_describe = itemview.findViewById(R.id.tv_alalrm_describe);
            tv_time_long = itemview.findViewById(R.id.tv_time_long);
            iv_go_to = itemview.findViewById(R.id.iv_go_to);
            tv_log_type = itemview.findViewById(R.id.tv_log_type);
            view_divider_color = itemview.findViewById(R.id.view_divider_color);
            rl_content = itemview.findViewById(R.id.rl_content);

            // Only the rl_content area is clickable, so the clicked view passed to the listener is
            // that layout rather than the whole item.
            rl_content.setOnClickListener(this);

        }
        @Override
        public void onClick(View view) {
            // A null listener makes taps do nothing; getLayoutPosition gives the row's position as
            // currently laid out.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getLayoutPosition());
        }
    }

    @Override
    public AlarmLogAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout attributes are not resolved against the
        // RecyclerView.
        View view = View.inflate(mContext, R.layout.item_alarm_log, null);
        return new MyViewHolder(view, mClickListener);
    }

    @Override
    public void onBindViewHolder(AlarmLogAdapter.MyViewHolder holder, int position) {
        // Guards against a null or empty list and a position past the end.
        if (mLists != null && mLists.size() > 0 && position <= mLists.size() - 1) {
            OSCamHiDefines.HI_P2P_LOG_INFO info = mLists.get(position);
            // The parsing below relies on this string's shape. For a value such as "YYYY-MM-DD
            // hh:mm:ss", the time view gets "hh:mm:ss", the month-day view gets "MM.DD" and the
            // year view gets "YYYY".
            String startTime = new VelreViaDefines.STimeDay(info.sStartTime, 0).toString();
            // Both date views are hidden on every bind, though their text is still set below.
            holder.tv_month_day.setVisibility(View.GONE);
            holder.tv_year.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(startTime)) {
                String[] dateAndTime = startTime.split(" ");//区分为年月日和时间两部分
                if (dateAndTime.length > 0) {
                    // The time is read from index 1, so the string needs at least one space.
                    holder.tv_time_long.setText(dateAndTime[1]);
                }
                String date = dateAndTime[0];
                String[] year_month_day = date.split("-");
                if (year_month_day.length > 0) {
                    // Indices 0 to 2 require the date part to contain two dashes.
                    holder.tv_month_day.setText(year_month_day[1] + "." + year_month_day[2]);
                    holder.tv_year.setText(year_month_day[0]);
                }
            }
            // Besides returning the text, this recolours the divider, so a recycled row never
            // keeps the previous record's colour.
            String describe = handLogDescribe(info,holder.view_divider_color);
            holder.tv_alalrm_describe.setText(describe);
            String type = handLogType(info);
            holder.tv_log_type.setText(type);
            // String.trim removes every character up to U+0020, including NUL, so a zero-padded
            // name buffer counts as empty and hides the arrow.
            if (TextUtils.isEmpty(new String(info.sRecFileName).trim())) {
                holder.iv_go_to.setVisibility(View.GONE);
            }else{
                holder.iv_go_to.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Log types 0 to 4 map to the same array index, and any other value maps to index 5, so the
     * array needs at least six entries.
     */
    String handLogType(OSCamHiDefines.HI_P2P_LOG_INFO info) {
        String type = "";
        String[] typeNames = mContext.getResources().getStringArray(R.array.liteos_logType);
        switch (info.logType) {
            case 0:
            type = typeNames[0];
            break;
            case 1:
            type = typeNames[1];
            break;
            case 2:
            type = typeNames[2];
            break;
            case 3:
            type = typeNames[3];
            break;
            case 4:
            type = typeNames[4];
            break;
            default:
            type = typeNames[5];
            break;
        }
        return type;
    }

    /**
     * Maps logVlaue to an index in liteos_logValue that does not follow value order. Values 1 to 5
     * map to indices 0 to 4 with the blue divider. Values 49 and 50 map to 5 and 6, and 51 maps to
     * 19, with the dialog_bg colour. Values 97 to 102 map to 7 to 12, 103 to 105 map to 16 to 18,
     * and 129 to 131 map to 13 to 15, all with the connecting colour. The array therefore needs at
     * least twenty entries.
     */
    String handLogDescribe(OSCamHiDefines.HI_P2P_LOG_INFO info, View line) {
        String describe = "";
        String[] describes = mContext.getResources().getStringArray(R.array.liteos_logValue);
        switch (info.logVlaue) {
            case 3:
                describe = describes[2];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_theme_blue));
                break;
            case 4:
                describe = describes[3];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_theme_blue));
                break;
            case 5:
                describe = describes[4];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_theme_blue));
                break;
            case 1:
                describe = describes[0];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_theme_blue));
                break;
            case 2:
                describe = describes[1];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_theme_blue));
                break;
            case 103:
                describe = describes[16];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_connecting));
                break;
            case 104:
                describe = describes[17];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_connecting));
                break;
            case 105:
                describe = describes[18];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_connecting));
                break;
            case  49:
                describe = describes[5];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.dialog_bg));
                break;
            case 51:
                describe = describes[19];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.dialog_bg));
                break;
            case 50:
                describe = describes[6];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.dialog_bg));
                break;
            case 101:
                describe = describes[11];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_connecting));
                break;
            case 102:
                describe = describes[12];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_connecting));
                break;
            case 100:
                describe = describes[10];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_connecting));
                break;
            case 97:
                describe = describes[7];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_connecting));
                break;
            case 98:
                describe = describes[8];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_connecting));
                break;
            case 99:
                describe = describes[9];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_connecting));
                break;
             case 129:
                describe = describes[13];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_connecting));
                break;
             case 130:
                describe = describes[14];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_connecting));
                break;
             case 131:
                describe = describes[15];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_connecting));
                break;
            default:
                // An unknown value shows the same text as value 1 but gets the connecting colour
                // instead of blue.
                describe = describes[0];
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_connecting));
                break;
        }
        return describe;
    }

    @Override
    public int getItemCount() {
        // Counts every list entry, including any that onBindViewHolder's guard would skip.
        return mLists.size();
    }

    /**
     * Receives the clicked rl_content view and the row's layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    private OnItemClickListener mClickListener;
    /**
     * Can be called before or after the holders are created, because holders read the field on
     * each click; passing null turns clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mClickListener = listener;
    }
}
