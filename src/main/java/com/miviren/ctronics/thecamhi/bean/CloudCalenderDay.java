package com.miviren.ctronics.thecamhi.bean;

import java.util.ArrayList;
import java.util.List;

/** EventBus message for the pictures calendar: the marked days of a month, the page that shows it and the selected day (yyyyMMdd). */
public class CloudCalenderDay {
    private final List<Integer> mList1 = new ArrayList<>();
    private final int year;
    private final int month;
    private final int mShowPosition;
    private final String selectedDate;

    public CloudCalenderDay(List<Integer> list1, int year, int month, int showPosition, String selectedDate) {
        // copied: the receiving page refills the sender's list from this one
        mList1.addAll(list1);
        this.year = year;
        this.month = month;
        this.mShowPosition = showPosition;
        this.selectedDate = selectedDate;
    }

    public List<Integer> getList1() {
        return mList1;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getmShowPosition() {
        return mShowPosition;
    }

    public String getSelectedDate() {
        return selectedDate;
    }
}
