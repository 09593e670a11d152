/*
 * Event sent over EventBus to CalendarGridViewAdapter. It carries two lists of day-of-month
 * numbers (circled days and red-dot days), the clicked day number (-1 for none) and the page index
 * that should apply them. The constructor copies both lists, so later changes to the caller's
 * lists do not affect the message.
 */
package com.miviren.ctronics.thecamhi.widget.calender;

import java.util.ArrayList;
import java.util.List;

public class MsgCalenderDay {
    private ArrayList<Integer> mList1 = new ArrayList<Integer>();
    private ArrayList<Integer> mList2 = new ArrayList<Integer>();
    private int position;
    private int mShowPosition;
    public MsgCalenderDay(List<Integer> list1, List<Integer> list2,int position,int showPosition) {
        mList1.clear();
        mList1.addAll(list1);
        mList2.clear();
        mList2.addAll(list2);
        this.position = position;
        this.mShowPosition = showPosition;
    }
    public ArrayList<Integer> getList1() {
        return mList1;
    }

    public ArrayList<Integer> getList2() {
        return mList2;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getmShowPosition() {
        return mShowPosition;
    }

    public void setmShowPosition(int mShowPosition) {
        this.mShowPosition = mShowPosition;
    }
}
