// Stand-in for MaterialPreferences' text row, here for a whole number: typed in the input module's
// dialog and stored as a string, which the summary shows.
package com.yarolegovich.mp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.lovelyuserinput.LovelyInput;

public class MaterialEditTextPreference extends AbsMaterialPreference implements LovelyInput.InputListener {

    public MaterialEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSummary(getStoredString());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputModule().showNumberInput(getContext(), key, title, getStoredString(), MaterialEditTextPreference.this);
            }
        });
    }

    @Override
    public void onInput(String value) {
        preferences.edit().putString(key, value).apply();
        setSummary(value);
    }
}
