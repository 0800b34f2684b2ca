// Stand-in for Android-PickerView's com.bigkoo.pickerview.TimePickerView (3.x builder API), which no
// registry serves. Only the members the app calls; the wheels are replaced by the system pickers.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time picker dialog. show(v) opens a dialog with a date picker limited to the range
 * and a 24-hour time picker; "确定" hands the chosen minute and v back to the listener.
 */
public class TimePickerView {

    /** Which fields are picked. Only year to minute is used. */
    public enum Type { YEAR_MONTH_DAY_HOUR_MIN }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    /**
     * Opens the dialog. The pickers start at setDate (or now) and the date is kept within
     * setRangDate.
     */
    public void show(final View v) {
        Context themed = new ContextThemeWrapper(builder.context, android.R.style.Theme_Holo_Light_Dialog);
        Calendar init = builder.date != null ? builder.date : Calendar.getInstance();

        final DatePicker datePicker = new DatePicker(themed);
        datePicker.setCalendarViewShown(false);
        if (builder.start != null) {
            datePicker.setMinDate(builder.start.getTimeInMillis());
        }
        if (builder.end != null) {
            datePicker.setMaxDate(builder.end.getTimeInMillis());
        }
        datePicker.updateDate(init.get(Calendar.YEAR), init.get(Calendar.MONTH), init.get(Calendar.DAY_OF_MONTH));

        final TimePicker timePicker = new TimePicker(themed);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(init.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(init.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        ScrollView scroll = new ScrollView(builder.context);
        scroll.addView(layout);

        new AlertDialog.Builder(builder.context)
                .setView(scroll)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar c = Calendar.getInstance();
                        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        c.set(Calendar.MILLISECOND, 0);
                        builder.listener.onTimeSelect(c.getTime(), v);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Year to minute is the only type, and the dialog always shows date and time. */
        public Builder setType(Type type) {
            return this;
        }

        /** The system pickers show their own field labels, so these are not drawn. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        /** The system pickers draw their own dividers. */
        public Builder setDividerColor(int color) {
            return this;
        }

        /** The system pickers use the theme's text size. */
        public Builder setContentSize(int size) {
            return this;
        }

        /** The date and time the pickers open on. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** The earliest and latest day that can be picked. */
        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
