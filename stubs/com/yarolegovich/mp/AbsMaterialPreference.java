// Stand-in for MaterialPreferences: the base of its rows, a title and a summary beside an optional
// control, for a value stored under its key in the default SharedPreferences. Key, title, default
// value, entries and entry values come from the framework's XML attributes.
package com.yarolegovich.mp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yarolegovich.lovelyuserinput.LovelyInput;
import com.yarolegovich.mp.io.MaterialPreferences;

/**
 * Reads the five attributes by their index in ATTRS, then lays out a padded row whose weighted
 * text column takes the free width; subclasses add controls to that column or the row and read the
 * stored string, falling back to the default.
 */
public abstract class AbsMaterialPreference extends LinearLayout {
    // Sorted by attribute id, as obtainStyledAttributes needs.
    private static final int[] ATTRS = {android.R.attr.entries, android.R.attr.title, android.R.attr.key,
            android.R.attr.defaultValue, android.R.attr.entryValues};

    protected final String key;
    protected final String defaultValue;
    protected final CharSequence title;
    protected final CharSequence[] entries;
    protected final CharSequence[] entryValues;
    protected final SharedPreferences preferences;
    protected final LinearLayout textColumn;
    private final TextView summaryView;

    public AbsMaterialPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, ATTRS);
        entries = array.getTextArray(0);
        title = array.getText(1);
        key = array.getString(2);
        defaultValue = array.getString(3);
        entryValues = array.getTextArray(4);
        array.recycle();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        textColumn = new LinearLayout(context);
        textColumn.setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(16);
        textColumn.addView(titleView);
        summaryView = new TextView(context);
        textColumn.addView(summaryView);
        addView(textColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setSummary(CharSequence summary) {
        summaryView.setText(summary);
    }

    public CharSequence getSummary() {
        return summaryView.getText();
    }

    protected String getStoredString() {
        return preferences.getString(key, defaultValue);
    }

    protected LovelyInput inputModule() {
        return MaterialPreferences.instance().getUserInputModule();
    }
}
