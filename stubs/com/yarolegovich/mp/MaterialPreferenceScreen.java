// Stand-in for MaterialPreferences' screen: the vertical container of the rows, which can show some
// rows only while a two-state row is on.
package com.yarolegovich.mp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.List;

public class MaterialPreferenceScreen extends LinearLayout {

    public MaterialPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The rows in ids show while the switch row controllerId is checked as showWhenChecked says. */
    public void setVisibilityController(int controllerId, final List<Integer> ids, final boolean showWhenChecked) {
        MaterialSwitchPreference controller = findViewById(controllerId);
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                for (int id : ids) {
                    findViewById(id).setVisibility(isChecked == showWhenChecked ? VISIBLE : GONE);
                }
            }
        };
        listener.onCheckedChanged(null, controller.isChecked());
        controller.addOnCheckedChangeListener(listener);
    }
}
