/*
 * Lists every camera in the shared HiDataValue.CameraList as a row with its snapshot, nickname and
 * UID, plus a checkbox look that comes from a caller-supplied list of selected positions. The
 * adapter does not change the selection itself: the caller passes the positions to the constructor
 * or to setSelectIndex, which redraws the rows. getView reads the camera and the selection on each
 * bind, so a recycled row always shows the current state.
 */
package com.miviren.ctronics.thecamhi.live4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.miviren.ctronics.R;
import com.miviren.ctronics.thecamhi.bean.HiDataValue;
import com.miviren.ctronics.thecamhi.bean.MyCamera;

import java.util.List;

/**
 * Rows mirror the shared HiDataValue.CameraList, and checkedPositions holds the positions of the
 * selected rows in that same list.
 */
public class CameraListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * May be null, which getView treats the same as an empty selection.
	 */
	private List<Integer> checkedPositions;

    public CameraListAdapter(Context context, List<Integer> checkedPositions) {

		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.checkedPositions = checkedPositions;
	}
	
	/**
	 * Swaps in the new selection and calls notifyDataSetChanged so the visible rows redraw with
	 * the new checkbox and dim state.
	 */
	public void setSelectIndex(List<Integer> checkedPositions) {
        this.checkedPositions = checkedPositions;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		// Read from the shared list on every call, so the count follows that list and the adapter
		// keeps no copy of its own.
		return HiDataValue.CameraList.size();
	}

	@Override
	public Object getItem(int position) {

		return HiDataValue.CameraList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is the id, so ids change whenever the shared list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyCamera camera = HiDataValue.CameraList.get(position);
		ViewHolder holder = null;
		// Inflates and caches the child views only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			
			holder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.item_camera_list, null);
            holder.ivSnapshot = convertView.findViewById(R.id.item_snapshot);
            holder.tvNikeName = convertView.findViewById(R.id.item_nike_name);
            holder.tvUid = convertView.findViewById(R.id.item_uid);
		    holder.ivSelect = convertView.findViewById(R.id.item_select);
		    holder.llBg = convertView.findViewById(R.id.ll_item_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();  
		}  
		
		if(holder!=null){
			if(camera.snapshot == null){
				// The placeholder has to be set on every bind, or a recycled row would keep the
				// previous camera's snapshot.
				holder.ivSnapshot.setImageResource(R.drawable.videoclip);
			}else {
				RoundedBitmapDrawable roundBitmap = RoundedBitmapDrawableFactory.create(context.getResources(),camera.snapshot);
				roundBitmap.setCornerRadius(15);
				holder.ivSnapshot.setImageDrawable(roundBitmap);
			}
			holder.tvNikeName.setText(camera.getNikeName());
			holder.tvUid.setText(camera.getUid());
			boolean isChecked = false;
			// Linear scan that unboxes each Integer, e.g. with selection [0, 2] the row at
			// position 2 is checked and the row at position 1 is not.
			if(checkedPositions != null && checkedPositions.size() > 0){
			    for (Integer checkedPosition: checkedPositions){
			        if(position == checkedPosition){
                        isChecked = true;
                        break;
                    }
                }
            }
			if(isChecked){
			    holder.ivSelect.setBackgroundResource(R.drawable.checkbox_select);
			    // Resets the alpha because a recycled row may have been dimmed on an earlier bind.
			    holder.llBg.setAlpha(1);
            }else {
                holder.ivSelect.setBackgroundResource(R.drawable.checkboc_unselect);
                // Dim unselected items once four cameras are already selected
                if(checkedPositions != null && checkedPositions.size() >= 4){
                    holder.llBg.setAlpha(0.5f);
                }else {
                    holder.llBg.setAlpha(1);
                }
            }
		}
		return convertView;
	}
	
	public final class ViewHolder {  
        private ImageView ivSnapshot;
        private TextView tvNikeName;
        private TextView tvUid;
	    private ImageView ivSelect;
	    private LinearLayout llBg;
    }
}
