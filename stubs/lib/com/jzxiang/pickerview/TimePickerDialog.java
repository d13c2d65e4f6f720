// Stand-in for jzxiang TimePickerDialog (no registry serves it; the app calls a modified build: Type.YEAR and a
// "clear" callback on the cancel button), built on androidx DialogFragment and NumberPicker.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * 时间选择对话框：标题栏（取消、标题、确认）和 Type 所含字段的滚轮，范围在最小、最大时间之间
 */
public class TimePickerDialog extends DialogFragment {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private Builder mBuilder;
    private OnDismissCallbackListener mOnDismissListener;
    private Calendar mCurrent;
    private NumberPicker[] mPickers;

    /**
     * 取消按钮（“清除”）的回调，确认选择后不调用
     */
    public interface OnDismissCallbackListener {
        void onDismissCallback();
    }

    public void setOnDismissListener(OnDismissCallbackListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        mCurrent = Calendar.getInstance();
        mCurrent.setTimeInMillis(clamp(mBuilder.current));

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(mBuilder.themeColor);
        bar.addView(text(context, mBuilder.cancel), new LinearLayout.LayoutParams(-2, -2));
        bar.addView(text(context, mBuilder.title), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(text(context, mBuilder.sure), new LinearLayout.LayoutParams(-2, -2));
        bar.getChildAt(0).setOnClickListener(v -> {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismissCallback();
            }
            dismiss();
        });
        bar.getChildAt(2).setOnClickListener(v -> {
            mBuilder.callBack.onDateSet(this, mCurrent.getTimeInMillis());
            dismiss();
        });

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        // The wheels are platform NumberPickers taken in FIELDS order from the year, one per field
        // of the Type, where the library draws its own wheel views; TeachingTest's pickYear relies
        // on finding a NumberPicker.
        mPickers = new NumberPicker[mBuilder.type.fields];
        for (int i = 0; i < mPickers.length; i++) {
            final int index = i;
            mPickers[i] = new NumberPicker(context);
            mPickers[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mPickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> onPick(index, newVal));
            wheels.addView(mPickers[i]);
            TextView label = new TextView(context);
            label.setText(mBuilder.labels[i]);
            wheels.addView(label);
        }
        refresh();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheels);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private TextView text(Context context, String s) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setText(s);
        return view;
    }

    private long clamp(long millis) {
        return Math.max(mBuilder.min, Math.min(mBuilder.max, millis));
    }

    /**
     * 某一滚轮改变：换月时日保持在当月天数内，结果限制在范围内
     */
    private void onPick(int index, int value) {
        int field = FIELDS[index];
        int day = mCurrent.get(Calendar.DAY_OF_MONTH);
        mCurrent.set(Calendar.DAY_OF_MONTH, 1);
        mCurrent.set(field, field == Calendar.MONTH ? value - 1 : value);
        if (field != Calendar.DAY_OF_MONTH) {
            mCurrent.set(Calendar.DAY_OF_MONTH, Math.min(day, mCurrent.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        mCurrent.setTimeInMillis(clamp(mCurrent.getTimeInMillis()));
        refresh();
    }

    /**
     * 按当前时间设置每个滚轮的范围和值：上级字段等于最小（最大）时间时，本级从它的值起（止）
     */
    private void refresh() {
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(mBuilder.min);
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(mBuilder.max);
        boolean atMin = true;
        boolean atMax = true;
        for (int i = 0; i < mPickers.length; i++) {
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            int value = mCurrent.get(field);
            NumberPicker picker = mPickers[i];
            picker.setMinValue(0);
            picker.setMaxValue((atMax ? max.get(field) : mCurrent.getActualMaximum(field)) + offset);
            picker.setMinValue((atMin ? min.get(field) : mCurrent.getActualMinimum(field)) + offset);
            picker.setWrapSelectorWheel(mBuilder.cyclic);
            picker.setValue(value + offset);
            atMin &= value == min.get(field);
            atMax &= value == max.get(field);
        }
    }

    public static class Builder {
        private String cancel;
        private String sure;
        private String title;
        private final String[] labels = {"年", "月", "日", "时", "分"};
        private boolean cyclic;
        private long current;
        /** 未设置时为 0，即 1970 年 */
        private long min;
        private long max;
        private Type type;
        private int themeColor;
        private OnDateSetListener callBack;

        public Builder setCancelStringId(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            this.sure = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setYearText(String text) {
            labels[0] = text;
            return this;
        }

        public Builder setMonthText(String text) {
            labels[1] = text;
            return this;
        }

        public Builder setDayText(String text) {
            labels[2] = text;
            return this;
        }

        public Builder setHourText(String text) {
            labels[3] = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            labels[4] = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setCurrentMillseconds(long millis) {
            current = millis;
            return this;
        }

        public Builder setMinMillseconds(long millis) {
            min = millis;
            return this;
        }

        public Builder setMaxMillseconds(long millis) {
            max = millis;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.mBuilder = this;
            return dialog;
        }
    }
}
