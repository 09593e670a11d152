package com.miviren.ctronics.thecamhi.bean;

import com.contrarywind.interfaces.IPickerViewData;

/** One picker item: an id and the text the wheel shows. */
public class CardBean implements IPickerViewData {
    private final int id;
    private final String text;

    public CardBean(int id, String text) {
        this.id = id;
        this.text = text;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }
}
