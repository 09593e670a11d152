/*
 * A list adapter over the caller's list of card file entries. Each row is Android's one-line
 * simple_list_item_1 showing the entry's start time as text. The adapter keeps the list by
 * reference, so changes to it appear after notifyDataSetChanged.
 */
package com.miviren.ctronics.thecamhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrevia.content.VelreViaDefines;

import java.util.List;

/** The pictures on the camera's card, a row each with the time it was taken; reads the caller's list. */
public class PicAdapter extends BaseAdapter {
    private final Context context;
    private final List<VelreViaDefines.HI_P2P_FILE_INFO> list;

    public PicAdapter(Context context, List<VelreViaDefines.HI_P2P_FILE_INFO> list, String uid) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public VelreViaDefines.HI_P2P_FILE_INFO getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is replaced. The cast works because the root
        // of simple_list_item_1 is a TextView.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView).setText(getItem(position).sStartTime.toString());
        return convertView;
    }
}
