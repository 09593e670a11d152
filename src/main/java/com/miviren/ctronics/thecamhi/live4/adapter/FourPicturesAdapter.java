/*
 * Shows one row per camera group, each with four camera slots filled from indices 0 to 3 of the
 * group's getCameraList() array. A filled slot shows its UID and nickname, plus its snapshot when
 * one exists. An empty slot, or a camera without a snapshot, shows a blue placeholder with the
 * overlay image visible. Tapping a row's settings area starts EditGroupActivity with the row's
 * index in the "position" extra. resetData swaps the whole group list and triggers a redraw.
 */
package com.miviren.ctronics.thecamhi.live4.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.bean.GroupBeanUse;
import com.miviren.ctronics.thecamhi.live4.EditGroupActivity;

import java.util.List;

public class FourPicturesAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports 0 rows, so getView is not asked for any position.
     */
    private List<GroupBeanUse> groups;
    private final LayoutInflater mInflater;

    public FourPicturesAdapter(Context context, List<GroupBeanUse> groups) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null instead of throwing.
        if(groups != null && groups.size() > position){
            return groups.get(position);
        }
        return null;
    }

    /**
     * Keeps the given list by reference and calls notifyDataSetChanged so the row count and
     * contents are read again.
     */
    public void resetData(List<GroupBeanUse> groups){
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Looks up all eighteen child views once per new row and stores them in the tag; recycled
        // rows take them from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_four_camera, null);
            holder.tv_group_name = convertView.findViewById(R.id.tv_group_name);
            holder.iv_camera1 = convertView.findViewById(R.id.iv_camera1);
            holder.iv_camera2 = convertView.findViewById(R.id.iv_camera2);
            holder.iv_camera3 = convertView.findViewById(R.id.iv_camera3);
            holder.iv_camera4 = convertView.findViewById(R.id.iv_camera4);
            holder.tv_camera1_uid = convertView.findViewById(R.id.tv_camera1_uid);
            holder.tv_camera2_uid = convertView.findViewById(R.id.tv_camera2_uid);
            holder.tv_camera3_uid = convertView.findViewById(R.id.tv_camera3_uid);
            holder.tv_camera4_uid = convertView.findViewById(R.id.tv_camera4_uid);
            holder.tv_camera1_nickname = convertView.findViewById(R.id.tv_camera1_nickname);
            holder.tv_camera2_nickname = convertView.findViewById(R.id.tv_camera2_nickname);
            holder.tv_camera3_nickname = convertView.findViewById(R.id.tv_camera3_nickname);
            holder.tv_camera4_nickname = convertView.findViewById(R.id.tv_camera4_nickname);
            holder.iv_camera1_snapshot = convertView.findViewById(R.id.iv_camera1_snapshot);
            holder.iv_camera2_snapshot = convertView.findViewById(R.id.iv_camera2_snapshot);
            holder.iv_camera3_snapshot = convertView.findViewById(R.id.iv_camera3_snapshot);
            holder.iv_camera4_snapshot = convertView.findViewById(R.id.iv_camera4_snapshot);
            holder.ll_setting = convertView.findViewById(R.id.ll_setting);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The four slot blocks below share one pattern and index 0 to 3 without a length check, so
        // each group's camera array needs at least four entries. Every branch sets the visibility
        // of each view it shows or hides, so a recycled row cannot keep another group's state. For
        // example, a camera in slot 0 with no snapshot gets visible UID and nickname, the blue
        // placeholder and a visible overlay.
        if (groups.get(position).getCameraList()[0] != null) {
            // The overlay is hidden first and shown again below only when the snapshot is missing.
            holder.iv_camera1_snapshot.setVisibility(View.GONE);
            holder.tv_camera1_uid.setVisibility(View.VISIBLE);
            holder.tv_camera1_nickname.setVisibility(View.VISIBLE);
            holder.tv_camera1_uid.setText(groups.get(position).getCameraList()[0].getUid());
            holder.tv_camera1_nickname.setText(groups.get(position).getCameraList()[0].getNikeName());
            Bitmap snapshot = groups.get(position).getCameraList()[0].snapshot;
            if(snapshot != null){
                holder.iv_camera1.setImageBitmap(snapshot);
            }else {
                holder.iv_camera1.setImageResource(R.drawable.dialog_shape_blue);
                holder.iv_camera1_snapshot.setVisibility(View.VISIBLE);
            }
        }else {
            // INVISIBLE rather than GONE keeps the empty slot's text space, so the slot keeps its
            // size.
            holder.tv_camera1_uid.setVisibility(View.INVISIBLE);
            holder.tv_camera1_nickname.setVisibility(View.INVISIBLE);
            holder.iv_camera1.setImageResource(R.drawable.dialog_shape_blue);
            holder.iv_camera1_snapshot.setVisibility(View.VISIBLE);
        }

        // Same handling as slot 0, for the second camera in the group.
        if (groups.get(position).getCameraList()[1] != null) {
            holder.iv_camera2_snapshot.setVisibility(View.GONE);
            holder.tv_camera2_uid.setVisibility(View.VISIBLE);
            holder.tv_camera2_nickname.setVisibility(View.VISIBLE);
            holder.tv_camera2_uid.setText(groups.get(position).getCameraList()[1].getUid());
            holder.tv_camera2_nickname.setText(groups.get(position).getCameraList()[1].getNikeName());
            Bitmap snapshot = groups.get(position).getCameraList()[1].snapshot;
            if(snapshot != null){
                holder.iv_camera2.setImageBitmap(snapshot);
            }else {
                holder.iv_camera2.setImageResource(R.drawable.dialog_shape_blue);
                holder.iv_camera2_snapshot.setVisibility(View.VISIBLE);
            }
        }else {
            holder.tv_camera2_uid.setVisibility(View.INVISIBLE);
            holder.tv_camera2_nickname.setVisibility(View.INVISIBLE);
            holder.iv_camera2.setImageResource(R.drawable.dialog_shape_blue);
            holder.iv_camera2_snapshot.setVisibility(View.VISIBLE);
        }

        // Same handling as slot 0, for the third camera.
        if (groups.get(position).getCameraList()[2] != null) {
            holder.iv_camera3_snapshot.setVisibility(View.GONE);
            holder.tv_camera3_uid.setVisibility(View.VISIBLE);
            holder.tv_camera3_nickname.setVisibility(View.VISIBLE);
            holder.tv_camera3_uid.setText(groups.get(position).getCameraList()[2].getUid());
            holder.tv_camera3_nickname.setText(groups.get(position).getCameraList()[2].getNikeName());
            Bitmap snapshot = groups.get(position).getCameraList()[2].snapshot;
            if(snapshot != null){
                holder.iv_camera3.setImageBitmap(snapshot);
            }else {
                holder.iv_camera3.setImageResource(R.drawable.dialog_shape_blue);
                holder.iv_camera3_snapshot.setVisibility(View.VISIBLE);
            }
        }else {
            holder.tv_camera3_uid.setVisibility(View.INVISIBLE);
            holder.tv_camera3_nickname.setVisibility(View.INVISIBLE);
            holder.iv_camera3.setImageResource(R.drawable.dialog_shape_blue);
            holder.iv_camera3_snapshot.setVisibility(View.VISIBLE);
        }

        // Same handling as slot 0, for the fourth camera.
        if (groups.get(position).getCameraList()[3] != null) {
            holder.iv_camera4_snapshot.setVisibility(View.GONE);
            holder.tv_camera4_uid.setVisibility(View.VISIBLE);
            holder.tv_camera4_nickname.setVisibility(View.VISIBLE);
            holder.tv_camera4_uid.setText(groups.get(position).getCameraList()[3].getUid());
            holder.tv_camera4_nickname.setText(groups.get(position).getCameraList()[3].getNikeName());
            Bitmap snapshot = groups.get(position).getCameraList()[3].snapshot;
            if(snapshot != null){
                holder.iv_camera4.setImageBitmap(snapshot);
            }else {
                holder.iv_camera4.setImageResource(R.drawable.dialog_shape_blue);
                holder.iv_camera4_snapshot.setVisibility(View.VISIBLE);
            }
        }else {
            holder.tv_camera4_uid.setVisibility(View.INVISIBLE);
            holder.tv_camera4_nickname.setVisibility(View.INVISIBLE);
            holder.iv_camera4.setImageResource(R.drawable.dialog_shape_blue);
            holder.iv_camera4_snapshot.setVisibility(View.VISIBLE);
        }
        holder.tv_group_name.setText(groups.get(position).getGroupName());
        // The listener is set again on every bind, so a recycled row opens the group at its
        // current position and not the one it showed before.
        holder.ll_setting.setOnClickListener(v -> {
            Intent intent = new Intent();
            // The index refers to this adapter's list as passed in, so it matches the group only
            // while that list keeps its order.
            intent.putExtra("position", position);
            intent.setClass(context, EditGroupActivity.class);
            context.startActivity(intent);
        });
        return convertView;
    }


    /**
     * Static, so the holder keeps no reference to the adapter, and each field is filled once when
     * its row is inflated.
     */
    private static class ViewHolder {
        TextView tv_group_name;
        ImageView iv_camera1;
        ImageView iv_camera2;
        ImageView iv_camera3;
        ImageView iv_camera4;
        TextView tv_camera1_uid;
        TextView tv_camera2_uid;
        TextView tv_camera3_uid;
        TextView tv_camera4_uid;
        TextView tv_camera1_nickname;
        TextView tv_camera2_nickname;
        TextView tv_camera3_nickname;
        TextView tv_camera4_nickname;
        ImageView iv_camera1_snapshot;
        ImageView iv_camera2_snapshot;
        ImageView iv_camera3_snapshot;
        ImageView iv_camera4_snapshot;
        LinearLayout ll_setting;
    }
}
