/*
 * Finds both wheels by id name in the inflated layout and shows that layout in a Dialog. Wheel
 * texts are the item's getPickerViewText, else String.valueOf, plus the label, and moving the
 * first wheel refills the second. returnData gives 0 for a hidden second wheel, 0 as the third
 * position and the layout root as v.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for Android-PickerView's options picker: one or two wheels of the given items in a
 * dialog; the second wheel shows the list that belongs to the first wheel's item. returnData hands
 * the wheels' positions to the listener.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final View root;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private List<List<T>> options2Items;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        root = LayoutInflater.from(context).inflate(builder.layoutRes, null);
        wheel1 = root.findViewById(id(context, "options1"));
        wheel2 = root.findViewById(id(context, "options2"));
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fillSecond());
        if (builder.customListener != null) builder.customListener.customLayout(root);
        dialog = new Dialog(context);
        dialog.setContentView(root);
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private static <T> List<String> texts(List<T> items, String label) {
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add((item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item)) + label);
        }
        return texts;
    }

    private void fillSecond() {
        if (options2Items != null && wheel1.getValue() < options2Items.size()) {
            wheel2.setItems(texts(options2Items.get(wheel1.getValue()), builder.label2));
        }
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        wheel1.setItems(texts(options1Items, builder.label1));
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        fillSecond();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void returnData() {
        int second = wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0;
        builder.listener.onOptionsSelect(wheel1.getValue(), second, 0, root);
    }
}
