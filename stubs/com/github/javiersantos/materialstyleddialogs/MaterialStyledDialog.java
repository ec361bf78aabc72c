// Stand-in for the MaterialStyledDialogs library (it and the material-dialogs 0.9.6.0 it builds on need
// the old support library, which no registry serves): its Builder builds a real dialog with a coloured
// header (icon or title), a text and up to two buttons whose callbacks get the dialog and the button.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

public final class MaterialStyledDialog {
    private MaterialStyledDialog() {
    }

    public static final class Builder {
        private final Context context;
        private int headerColor = android.R.color.darker_gray;
        /**
         * The default here is a title header, while the library defaults to an icon header.
         */
        private Style style = Style.HEADER_WITH_TITLE;
        private int icon;
        private CharSequence title;
        private CharSequence description;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private MaterialDialog.SingleButtonCallback onPositive;
        private CharSequence negativeText;
        private MaterialDialog.SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHeaderColor(int colorRes) {
            headerColor = colorRes;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setIcon(int drawableRes) {
            icon = drawableRes;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public MaterialDialog show() {
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            LinearLayout header = new LinearLayout(context);
            header.setGravity(Gravity.CENTER);
            header.setPadding(pad, pad, pad, pad);
            header.setBackgroundColor(ContextCompat.getColor(context, headerColor));
            TextView headerText = new TextView(context);
            headerText.setTextColor(Color.WHITE);
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // With the icon style and a non-zero icon, the title is not shown anywhere here,
            // unlike the library, which shows it under the icon header. With a zero icon, the
            // title goes into the header instead.
            if (style == Style.HEADER_WITH_ICON && icon != 0) {
                headerText.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            } else {
                headerText.setText(title);
            }
            header.addView(headerText);

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCustomTitle(header)
                    .setMessage(description)
                    .setCancelable(cancelable);
            MaterialDialog dialog = new MaterialDialog();
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, (d, w) -> {
                    if (onPositive != null) onPositive.onClick(dialog, DialogAction.POSITIVE);
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, (d, w) -> {
                    if (onNegative != null) onNegative.onClick(dialog, DialogAction.NEGATIVE);
                });
            }
            dialog.show(builder.create());
            return dialog;
        }
    }
}
