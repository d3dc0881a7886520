// Stand-in for MaterialPreferences' seek bar row: an int from 0 to 100, stored as it moves; the
// summary shows it as a percentage.
package com.yarolegovich.mp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MaterialSeekBarPreference extends AbsMaterialPreference implements SeekBar.OnSeekBarChangeListener {

    public MaterialSeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(100);
        seekBar.setProgress(preferences.getInt(key, Integer.parseInt(defaultValue)));
        setSummary(seekBar.getProgress() + "%");
        seekBar.setOnSeekBarChangeListener(this);
        textColumn.addView(seekBar);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preferences.edit().putInt(key, progress).apply();
        setSummary(progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
