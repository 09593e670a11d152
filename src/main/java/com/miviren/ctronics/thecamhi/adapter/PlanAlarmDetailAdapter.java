/*
 * An adapter over a day's time-range strings. Each row shows one string and a delete control, and
 * a click on that control passes the row's position to the registered OnDeleteListeners. The
 * adapter removes nothing itself; changing the list and refreshing the view are left to the
 * listener.
 */
package com.miviren.ctronics.thecamhi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miviren.ctronics.R;

import java.util.ArrayList;

/** One day's ranges ("HH:mm-HH:mm"), each with a delete button that reports its index in the list. */
public class PlanAlarmDetailAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> data;
    /**
     * Null until setOnDeleteListeners is called; delete clicks are ignored while it is null.
     */
    private OnDeleteListeners onDeleteListeners;

    public interface OnDeleteListeners {
        void onDelete(int position);
    }

    public PlanAlarmDetailAdapter(Context context, ArrayList<String> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnDeleteListeners(OnDeleteListeners onDeleteListeners) {
        this.onDeleteListeners = onDeleteListeners;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated without a parent, so layout params on the XML root are not
            // applied.
            convertView = View.inflate(context, R.layout.item_plan_alarm_detail, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(data.get(position));
        // A new click listener is set on every bind, so a recycled row reports the position it
        // shows now, not the one it was first created for.
        convertView.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            if (onDeleteListeners != null) onDeleteListeners.onDelete(position);
        });
        return convertView;
    }
}
