// Stand-in for MaterialPreferences' choice row: one of its entry values, picked in the input
// module's dialog and stored as a string; the summary shows the chosen entry.
package com.yarolegovich.mp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.lovelyuserinput.LovelyInput;

public class MaterialChoicePreference extends AbsMaterialPreference implements LovelyInput.InputListener {
    private OnInputListener listener;

    /** Told of each value picked, after it is stored. */
    public interface OnInputListener {
        void onInput(String value);
    }

    public MaterialChoicePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSummary(null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputModule().showSingleChoiceInput(getContext(), key, title, entries, entryValues,
                        getStoredString(), MaterialChoicePreference.this);
            }
        });
    }

    @Override
    public void onInput(String value) {
        setValue(value);
        if (listener != null) {
            listener.onInput(value);
        }
    }

    public void setValue(String value) {
        preferences.edit().putString(key, value).apply();
        setSummary(null);
    }

    /** Null shows the chosen entry. */
    @Override
    public void setSummary(CharSequence summary) {
        if (summary == null) {
            String value = getStoredString();
            for (int i = 0; i < entryValues.length; i++) {
                if (entryValues[i].toString().equals(value)) {
                    summary = entries[i];
                }
            }
        }
        super.setSummary(summary);
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }
}
