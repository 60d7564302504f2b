package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for material-dialogs' MaterialDialog (com.afollestad.material-dialogs:core 0.9.x is built
 * on the old support library and can't link beside androidx): the builder members the app calls,
 * on AppCompat's AlertDialog.
 */
public class MaterialDialog extends AlertDialog {

    public View customView;

    protected MaterialDialog(Context context) {
        super(context);
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * Told which button was pressed; the dialog has closed by then.
     */
    public abstract static class ButtonCallback {
        /**
         * Only positive and negative hooks exist here; material-dialogs' ButtonCallback also has
         * onNeutral and onAny.
         */
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        public final Context context;
        public CharSequence title, content, positiveText, negativeText;
        public Integer contentColor, positiveColor, negativeColor;
        public Typeface typeface;
        public int customViewLayout;
        public boolean cancelable = true;
        public ButtonCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /**
         * wrapInScrollView is taken as given: the layout decides its own scrolling.
         */
        public Builder customView(int layout, boolean wrapInScrollView) {
            // The flag is ignored here, while material-dialogs puts the view in a ScrollView when
            // it is true.
            this.customViewLayout = layout;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            MaterialDialog dialog = new MaterialDialog(context);
            if (title != null) dialog.setTitle(title);
            if (content != null) dialog.setMessage(content);
            if (customViewLayout != 0) {
                dialog.customView = LayoutInflater.from(context).inflate(customViewLayout, null);
                dialog.setView(dialog.customView);
            }
            dialog.setCancelable(cancelable);
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, (d, which) -> {
                    if (callback != null) callback.onPositive(dialog);
                });
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, (d, which) -> {
                    if (callback != null) callback.onNegative(dialog);
                });
            }
            return dialog;
        }

        /**
         * Content colour, typeface and button colours are applied only here, after showing, so a
         * dialog from build() shown later keeps AppCompat's defaults; material-dialogs applies
         * them when building.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null && contentColor != null) message.setTextColor(contentColor);
            if (message != null && typeface != null) message.setTypeface(typeface);
            if (positiveColor != null) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(positiveColor);
            if (negativeColor != null) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(negativeColor);
            return dialog;
        }
    }
}
