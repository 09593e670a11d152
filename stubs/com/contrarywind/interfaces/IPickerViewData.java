package com.contrarywind.interfaces;

/** Replacement for Android-PickerView's item interface: the text a wheel shows for an item. */
public interface IPickerViewData {
    String getPickerViewText();
}
