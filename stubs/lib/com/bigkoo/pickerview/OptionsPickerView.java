/*
 * Stand-in for com.bigkoo.pickerview.OptionsPickerView (the 3.2-style Builder API of
 * Android-PickerView), which no package registry serves. Own code written from the app's calls:
 * a panel at the bottom of the Activity with up to three NumberPicker wheels, a 取消 and a 确定
 * button. setPicker links the wheels (the lists of wheel 2 and 3 follow the choice of the wheel
 * before), setNPicker keeps them independent. 确定 hands the chosen indexes to the listener.
 * Only the members the app calls.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int titleBgColor = 0xFFF5F5F5;
        private int bgColor = Color.WHITE;
        private int dividerColor = 0xFFE5E5E5;
        private int textColorCenter = 0xFF2A2A2A;
        private int contentTextSize = 18;
        private float lineSpacingMultiplier = 1.6f;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /** Row spacing of the wheels; only 1.2 to 2.0 is honoured, other values are clamped. */
        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = Math.max(1.2f, Math.min(lineSpacingMultiplier, 2.0f));
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final TextView btnSubmit;

    private boolean linked;
    private List<T> options1;
    private List<List<T>> linkedOptions2;
    private List<List<List<T>>> linkedOptions3;
    private List<T> options2;
    private List<T> options3;
    private final int[] selected = new int[3];

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.bgColor);

        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setBackgroundColor(builder.titleBgColor);
        int padding = dp(15);
        TextView btnCancel = new TextView(context);
        btnCancel.setText("取消");
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btnCancel.setTextColor(0xFF666666);
        btnCancel.setGravity(Gravity.CENTER);
        btnCancel.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams lpCancel = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpCancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(btnCancel, lpCancel);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(builder.titleText);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(tvTitle, lpTitle);
        btnSubmit = new TextView(context);
        btnSubmit.setText("确定");
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btnSubmit.setTextColor(0xFF2E8BEF);
        btnSubmit.setGravity(Gravity.CENTER);
        btnSubmit.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams lpSubmit = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpSubmit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(btnSubmit, lpSubmit);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        LinearLayout wheelBox = new LinearLayout(context);
        wheelBox.setOrientation(LinearLayout.HORIZONTAL);
        // three visible rows per wheel
        int wheelHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize,
                context.getResources().getDisplayMetrics()) * builder.lineSpacingMultiplier * 3);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            wheel.setMinimumHeight(wheelHeight);
            // Below API 29 this stub leaves the wheels' text colour and size at the platform
            // defaults, so setTextColorCenter and setContentTextSize then only change the wheel
            // height; the library's own wheel view applies both on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextColor(builder.textColorCenter);
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize,
                        context.getResources().getDisplayMetrics()));
            }
            final int index = i;
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selected[index] = newVal;
                    if (linked && index < 2) {
                        // the wheels after this one follow its choice
                        for (int j = index + 1; j < wheels.length; j++)
                            selected[j] = 0;
                        refreshWheels();
                    }
                }
            });
            wheels[i] = wheel;
            wheelBox.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheelBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (OptionsPickerView.this.builder.listener != null) {
                    OptionsPickerView.this.builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
                }
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                builder.context.getResources().getDisplayMetrics());
    }

    /** One wheel of options. */
    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    /** Two linked wheels: options2.get(i) is the list shown for item i of wheel 1. */
    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    /** Three linked wheels: options3.get(i).get(j) follows item i of wheel 1 and item j of wheel 2. */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        linked = true;
        this.options1 = options1;
        this.linkedOptions2 = options2;
        this.linkedOptions3 = options3;
        selected[0] = selected[1] = selected[2] = 0;
        refreshWheels();
    }

    /** Independent wheels; a null list leaves its wheel out. */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        linked = false;
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        selected[0] = selected[1] = selected[2] = 0;
        refreshWheels();
    }

    public void setSelectOptions(int option1, int option2) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = 0;
        refreshWheels();
    }

    public void show() {
        dialog.show();
    }

    private void refreshWheels() {
        List<T> list2 = options2;
        List<T> list3 = options3;
        if (linked) {
            selected[0] = clamp(selected[0], options1);
            list2 = linkedOptions2 == null ? null : getOrEmpty(linkedOptions2, selected[0]);
            selected[1] = clamp(selected[1], list2);
            list3 = linkedOptions3 == null ? null
                    : getOrEmpty(getOrEmpty(linkedOptions3, selected[0]), selected[1]);
        }
        setWheel(0, options1);
        setWheel(1, list2);
        setWheel(2, list3);
    }

    private static <E> List<E> getOrEmpty(List<List<E>> lists, int index) {
        if (lists == null || index < 0 || index >= lists.size() || lists.get(index) == null)
            return java.util.Collections.emptyList();
        return lists.get(index);
    }

    private static int clamp(int index, List<?> list) {
        if (list == null || list.isEmpty())
            return 0;
        return Math.max(0, Math.min(index, list.size() - 1));
    }

    private void setWheel(int index, List<T> list) {
        NumberPicker wheel = wheels[index];
        if (list == null) {
            wheel.setVisibility(View.GONE);
            selected[index] = 0;
            return;
        }
        wheel.setVisibility(View.VISIBLE);
        String[] values;
        if (list.isEmpty()) {
            values = new String[]{""};
        } else {
            values = new String[list.size()];
            for (int i = 0; i < values.length; i++)
                values[i] = String.valueOf(list.get(i));
        }
        selected[index] = clamp(selected[index], list);
        // the displayed values must match the range, so clear them before the range changes
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(selected[index]);
    }
}
