// Stand-in for MaterialPreferences' LovelyInput module: shows the dialogs in which the preference
// rows take their values, each with the icon that its key maps to.
package com.yarolegovich.lovelyuserinput;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public class LovelyInput {
    private final Map<String, Integer> icons;

    LovelyInput(Map<String, Integer> icons) {
        this.icons = icons;
    }

    public interface InputListener {
        void onInput(String value);
    }

    /** One value out of entryValues, picked by its entry. */
    public void showSingleChoiceInput(Context context, String key, CharSequence title, CharSequence[] entries,
                                      final CharSequence[] entryValues, String selected, final InputListener listener) {
        int checked = -1;
        for (int i = 0; i < entryValues.length; i++) {
            if (entryValues[i].toString().equals(selected)) {
                checked = i;
            }
        }
        builder(context, key, title)
                .setSingleChoiceItems(entries, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onInput(entryValues[which].toString());
                    }
                })
                .show();
    }

    /** A whole number typed in; an empty field keeps the old value. */
    public void showNumberInput(Context context, String key, CharSequence title, String current, final InputListener listener) {
        final EditText input = new EditText(context);
        input.setId(android.R.id.edit);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(current);
        builder(context, key, title)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (input.length() > 0) {
                            listener.onInput(input.getText().toString());
                        }
                    }
                })
                .show();
    }

    private AlertDialog.Builder builder(Context context, String key, CharSequence title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (icons.containsKey(key)) {
            builder.setIcon(icons.get(key));
        }
        return builder;
    }

    public static class Builder {
        private final Map<String, Integer> icons = new HashMap<>();

        /** Preference key to dialog icon. */
        public Builder setKeyIconMappings(Map<String, Integer> keyToIcon) {
            icons.putAll(keyToIcon);
            return this;
        }

        public LovelyInput build() {
            return new LovelyInput(icons);
        }
    }
}
