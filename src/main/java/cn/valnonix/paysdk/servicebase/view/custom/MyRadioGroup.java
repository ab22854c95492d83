/*
 * Keeps RadioButtons mutually exclusive even when they sit inside nested layouts. Each child added
 * to the group is searched recursively for RadioButtons. Every button found is recorded and given
 * one shared listener. When a button turns on, that listener unchecks all the others and then
 * reports the checked button's id to the group's own listener.
 */
package cn.valnonix.paysdk.servicebase.view.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose buttons may sit in nested rows: checking one unchecks the others.
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private final List<RadioButton> buttons = new ArrayList<RadioButton>();
    private OnCheckedChangeListener listener;

    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecking the other buttons below calls back into this listener with isChecked
            // false; returning here keeps that from recursing or reporting a second time.
            if (!isChecked) {
                return;
            }
            for (RadioButton other : buttons) {
                if (other != button) {
                    other.setChecked(false);
                }
            }
            if (listener != null) {
                listener.onCheckedChanged(MyRadioGroup.this, button.getId());
            }
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        collect(child);
        super.addView(child, index, params);
    }

    /**
     * Walks the subtree depth first, so only views already inside a child at the moment it is
     * added are found.
     */
    private void collect(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            buttons.add(button);
            button.setOnCheckedChangeListener(buttonListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }
}
