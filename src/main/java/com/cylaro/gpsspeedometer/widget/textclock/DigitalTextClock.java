package com.cylaro.gpsspeedometer.widget.textclock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/**
 * Text view that shows the current time in the system's 12 or 24 hour format and keeps it current.
 */
public class DigitalTextClock extends TextClock {

    public DigitalTextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
