// Stand-in for MaterialPreferences' two-state row: a switch stored as a boolean; tapping the row
// flips it.
package com.yarolegovich.mp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

/**
 * A row click toggles the switch; its change handler stores the boolean, then passes the change to
 * listeners registered by the screen's visibility controller.
 */
public class MaterialSwitchPreference extends AbsMaterialPreference implements CompoundButton.OnCheckedChangeListener {
    private final List<CompoundButton.OnCheckedChangeListener> listeners = new ArrayList<>();
    private final Switch switchView;

    public MaterialSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchView = new Switch(context);
        switchView.setChecked(preferences.getBoolean(key, Boolean.parseBoolean(defaultValue)));
        switchView.setOnCheckedChangeListener(this);
        addView(switchView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchView.toggle();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        preferences.edit().putBoolean(key, isChecked).apply();
        for (CompoundButton.OnCheckedChangeListener listener : listeners) {
            listener.onCheckedChanged(button, isChecked);
        }
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    void addOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        listeners.add(listener);
    }
}
