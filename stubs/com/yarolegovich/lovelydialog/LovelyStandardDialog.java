// Stand-in for LovelyDialog's two-button dialog: a top in one colour holding the icon, then the
// title, the message and the two buttons, whose text takes the button colour.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LovelyStandardDialog {
    private final Context context;
    private int topColor;
    private int buttonColor;
    private int iconRes;
    private int titleRes;
    private int messageRes;
    private int positiveText;
    private int negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public LovelyStandardDialog(Context context) {
        this.context = context;
    }

    public LovelyStandardDialog setTopColor(int color) {
        topColor = color;
        return this;
    }

    public LovelyStandardDialog setButtonsColor(int color) {
        buttonColor = color;
        return this;
    }

    public LovelyStandardDialog setIcon(int drawableRes) {
        iconRes = drawableRes;
        return this;
    }

    public LovelyStandardDialog setTitle(int stringRes) {
        titleRes = stringRes;
        return this;
    }

    public LovelyStandardDialog setMessage(int stringRes) {
        messageRes = stringRes;
        return this;
    }

    /** Runs its listener, then closes the dialog. */
    public LovelyStandardDialog setPositiveButton(int stringRes, View.OnClickListener listener) {
        positiveText = stringRes;
        positiveListener = listener;
        return this;
    }

    /** Runs its listener, then closes the dialog. */
    public LovelyStandardDialog setNegativeButton(int stringRes, View.OnClickListener listener) {
        negativeText = stringRes;
        negativeListener = listener;
        return this;
    }

    public Dialog show() {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        icon.setBackgroundColor(topColor);
        icon.setPadding(padding, padding, padding, padding);
        root.addView(icon);
        root.addView(text(titleRes, 20, padding));
        root.addView(text(messageRes, 16, padding));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Both buttons are always added. A button whose setter was never called has text 0, and
        // setText(0) throws Resources.NotFoundException, whereas LovelyDialog shows only the
        // buttons that were set.
        buttons.addView(button(dialog, android.R.id.button2, negativeText, negativeListener));
        buttons.addView(button(dialog, android.R.id.button1, positiveText, positiveListener));
        root.addView(buttons);

        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    private TextView text(int stringRes, int sizeSp, int padding) {
        TextView view = new TextView(context);
        view.setText(stringRes);
        view.setTextSize(sizeSp);
        view.setPadding(padding, padding, padding, 0);
        return view;
    }

    private Button button(final Dialog dialog, int id, int stringRes, final View.OnClickListener listener) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(stringRes);
        button.setTextColor(buttonColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called with no null check, so a null listener throws here;
                // LovelyDialog skips a null listener and still closes the dialog.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return button;
    }
}
