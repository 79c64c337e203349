/*
 * Shows a bottom sheet with a spinner-style date picker seeded from a one-based date, and hands
 * the chosen date back through OnDateSelectedListener. onCreateView reads the date from the
 * arguments that getInstance set. It then puts the spinners in day, month, year order, swaps in
 * short month labels by reflection and, in light mode, recolours the dividers. Tapping select
 * dismisses the sheet and reports the date with the month converted back to one-based. Reflection
 * failures are logged, and the picker keeps its default look.
 */
package com.pelrelix.medeni.dialogs;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelrelix.medeni.Medeni;
import com.pelrelix.medeni.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DatePickerDialog extends BottomSheetDialogFragment {

    /**
     * Matches the three platform spinners; orderDate reads exactly this many entries from its
     * order array.
     */
    private static final int SPINNER_COUNT = 3;

    private OnDateSelectedListener listener;
    private int day;
    private int month;
    private int year;

    /**
     * month is one-based here, so 1 means the first month. The date goes in the arguments, which
     * the system keeps when it recreates the sheet. Set the listener before the user taps select.
     */
    public static DatePickerDialog getInstance(int year, int month, int day) {
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putInt("day", day);
        args.putInt("month", month);
        args.putInt("year", year);
        datePickerDialog.setArguments(args);

        return datePickerDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_date, container, false);

        TextView selectDate = v.findViewById(R.id.select_date);
        final DatePicker mDatePicker = v.findViewById(R.id.date_picker);

        String[] monthsArray =  getContext().getResources().getStringArray(R.array.months_short);
        day = getArguments().getInt("day");
        month = getArguments().getInt("month");
        year = getArguments().getInt("year");

        // DatePicker months are zero-based, so 1 is subtracted: a month argument of 3 starts the
        // picker at index 2. The null listener means changes go unreported until select is tapped.
        mDatePicker.init(year, month -1, day, null);

        // Each entry must be 'd', 'm' or 'y'; orderDate rejects any other character.
        char[] myDateOrder = {'d', 'm', 'y'};
        orderDate(mDatePicker, myDateOrder);
        initPicker(mDatePicker, monthsArray);

        // Divider tinting is skipped in dark mode, so the platform dividers stay as they are.
        if(!Medeni.isDarkModeEnabled())
        colorizedDatePicker(mDatePicker);

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet closes before the callback runs, and the month gets 1 added back, so
                // picker index 2 reports 3.
                dismiss();
                listener.onDateSelected(mDatePicker.getYear(), mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
            }
        });

        return v;
    }

    /**
     * Finds the three NumberPickers by their android ids, empties the platform pickers layout and
     * re-adds them in dateOrder's order. With {'d','m','y'} the day goes first and the year last.
     * Any other character throws IllegalArgumentException after the layout has already been
     * emptied.
     */
    private void orderDate(DatePicker datePicker, char[] dateOrder) {
        Resources system = Resources.getSystem();

        int idYear = system.getIdentifier("year", "id", "android");
        int idMonth = system.getIdentifier("month", "id", "android");
        int idDay = system.getIdentifier("day", "id", "android");
        int idPickers = system.getIdentifier("pickers", "id", "android");

        NumberPicker yearPicker = datePicker.findViewById(idYear);
        NumberPicker monthPicker = datePicker.findViewById(idMonth);
        NumberPicker dayPicker = datePicker.findViewById(idDay);

        LinearLayout parent = datePicker.findViewById(idPickers);
        parent.removeAllViews();

        for (int i = 0; i < SPINNER_COUNT; i++) {
            switch(dateOrder[i]) {
                case 'd':
                    parent.addView(dayPicker);
                    setImeOptions(dayPicker, i);
                    break;
                case 'm':
                    parent.addView(monthPicker);
                    setImeOptions(monthPicker, i);
                    break;
                case 'y':
                    parent.addView(yearPicker);
                    setImeOptions(yearPicker, i);
                    break;
                default:
                    throw new IllegalArgumentException("Invalid char[] ymdOrder");
            }
        }
    }

    /**
     * Sets the keyboard action on the spinner's inner text field, which it finds by the platform
     * id numberpicker_input. Indices 0 and 1 get Next so that input moves on, and index 2 gets
     * Done.
     */
    private void setImeOptions(NumberPicker spinner, int spinnerIndex) {
        int imeOptions;

        if (spinnerIndex < 2) {
            imeOptions = EditorInfo.IME_ACTION_NEXT;
        } else {
            imeOptions = EditorInfo.IME_ACTION_DONE;
        }

        String idName = "numberpicker_input";

        String packageName = "android";
        int idEditText = Resources.getSystem().getIdentifier(idName, "id", packageName);

        ((TextView) spinner.findViewById(idEditText)).setImeOptions(imeOptions);
    }

    /**
     * Takes an Object so that the search can move from the DatePicker to the object in its
     * mDelegate field. It writes monthsArray into fields named mShortMonths or mAmPmStrings and
     * passes it to setDisplayedValues on the spinner held in mMonthSpinner or mAmPmSpinner. It
     * then invokes only the first updateSpinners or updateAmPmControl method it finds, so the
     * spinners redraw with the new labels.
     */
    private void initPicker(Object datePicker, String[] monthsArray) {
        try {
            Field[] datePickerFields = datePicker.getClass().getDeclaredFields();

            for (Field datePickerField : datePickerFields) {
                // When a delegate exists, the later loops search its fields and methods instead of
                // the picker's.
                if ("mDelegate".equals(datePickerField.getName())) {
                    datePickerField.setAccessible(true);
                    datePicker = datePickerField.get(datePicker);
                    datePickerFields = datePicker.getClass().getDeclaredFields();
                    break;
                }
            }

            for (Field datePickerField : datePickerFields) {
                if ("mAmPmStrings".equals(datePickerField.getName())
                        || "mShortMonths".equals(datePickerField.getName())) {

                    datePickerField.setAccessible(true);
                    datePickerField.set(datePicker, monthsArray);

                } else if ("mAmPmSpinner".equals(datePickerField.getName())
                        || "mMonthSpinner".equals(datePickerField.getName())) {
                    datePickerField.setAccessible(true);

                    Object spinner = datePickerField.get(datePicker);
                    // setDisplayedValues changes only the text shown for each value, so the month
                    // index the picker reports is unchanged.
                    Method setDisplayedValuesMethod = spinner.getClass().getDeclaredMethod("setDisplayedValues", new Class[]{String[].class});
                    setDisplayedValuesMethod.setAccessible(true);
                    setDisplayedValuesMethod.invoke(spinner, new Object[]{monthsArray});

                }
            }

            Method[] datePickerMethods = datePicker.getClass().getDeclaredMethods();
            for (Method datePickerMethod : datePickerMethods) {
                if ("updateAmPmControl".equals(datePickerMethod.getName())
                        || "updateSpinners".equals(datePickerMethod.getName())) {
                    datePickerMethod.setAccessible(true);
                    datePickerMethod.invoke(datePicker);
                    break;
                }
            }
        } catch (Exception e) {
            // Any reflective error, such as a missing field, abandons the rest of the relabelling;
            // the dialog still shows.
            Log.e("Constraints", e.getMessage(), e);
        }

    }

    private void colorizedDatePicker(DatePicker datePicker) {

        Resources system = Resources.getSystem();

        int idDay = system.getIdentifier("day", "id", "android");
        int idMonth = system.getIdentifier("month", "id", "android");
        int idYear = system.getIdentifier("year", "id", "android");

        NumberPicker dayPicker = datePicker.findViewById(idDay);
        NumberPicker monthPicker = datePicker.findViewById(idMonth);
        NumberPicker yearPicker = datePicker.findViewById(idYear);

        setDividerColor(dayPicker);
        setDividerColor(monthPicker);
        setDividerColor(yearPicker);

    }

    /**
     * A null picker, as when an id was not found, is skipped. The private mSelectionDivider field
     * is replaced with a ColorDrawable in colorAccent, and invalidate redraws the spinner with it;
     * errors are logged as warnings.
     */
    private void setDividerColor(NumberPicker picker) {
        if (picker == null) {
            return;
        }

        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field selectionDivider = picker.getClass().getDeclaredField("mSelectionDivider");
                selectionDivider.setAccessible(true);

                selectionDivider.set(picker, new ColorDrawable(picker.getResources().getColor(R.color.colorAccent)));
                picker.invalidate();
            }
            catch (Exception e) {
                Log.w("setDividerColor", e);
            }
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getTheme() {
        return R.style.CustomBottomSheetDialogTheme;
    }

    /**
     * Receives a one-based month, the same convention that getInstance takes.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }
}
