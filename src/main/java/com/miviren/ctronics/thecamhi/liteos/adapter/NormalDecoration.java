/*
 * Draws a section header above the first row of each run of adjacent rows whose header names are
 * equal. For each laid-out row, getItemOffsets reserves the header's height as top space, and
 * onDrawOver paints the header into that space. Both go through header(), which builds, measures
 * and caches the view per adapter position. Until setOnDecorationHeadDraw is called, no space is
 * reserved and nothing is drawn.
 */
package com.miviren.ctronics.thecamhi.liteos.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a header above the first row of each group: rows whose getHeaderName is equal form a group.
 * The header view comes from OnDecorationHeadDraw and is kept per position until reSet.
 */
public abstract class NormalDecoration extends RecyclerView.ItemDecoration {

    public interface OnDecorationHeadDraw {
        View getHeaderView(int pos);
    }

    private OnDecorationHeadDraw headDraw;
    private final SparseArray<View> headers = new SparseArray<>();

    public abstract String getHeaderName(int pos);

    public void setOnDecorationHeadDraw(OnDecorationHeadDraw headDraw) {
        this.headDraw = headDraw;
    }

    /** Forgets the kept headers, for when rows have moved to other positions. */
    public void reSet() {
        headers.clear();
    }

    private boolean isFirstOfGroup(int pos) {
        // Only the previous position is compared, so equal names that are not adjacent start
        // separate groups: names A, A, B, A give headers at positions 0, 2 and 3.
        return pos == 0 || !getHeaderName(pos).equals(getHeaderName(pos - 1));
    }

    private View header(RecyclerView parent, int pos) {
        View view = headers.get(pos);
        if (view == null) {
            view = headDraw.getHeaderView(pos);
            // Measured at the list's exact width and whatever height it needs, then laid out at
            // the origin; onDrawOver places it by translating the canvas.
            view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            headers.put(pos, view);
        }
        return view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (headDraw != null && pos != RecyclerView.NO_POSITION && isFirstOfGroup(pos))
            outRect.top = header(parent, pos).getMeasuredHeight();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (headDraw == null || pos == RecyclerView.NO_POSITION || !isFirstOfGroup(pos)) continue;
            View header = header(parent, pos);
            c.save();
            // Moves the origin to the slot that getItemOffsets reserved: the row's left edge, one
            // header height above the row's top.
            c.translate(child.getLeft(), child.getTop() - header.getMeasuredHeight());
            header.draw(c);
            c.restore();
        }
    }
}
