// Stand-in for a styled-dialog library (the served material-dialogs 0.9.6.0 needs the old support
// library, which no registry serves): b_3 builds a real dialog with a coloured header (icon or title),
// a text and up to two buttons whose callbacks get the dialog and the button.
package k0;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import n.f_2;

public final class b_2 {
    private b_2() {
    }

    public static final class b_3 {
        private final Context context;
        private int headerColor = android.R.color.darker_gray;
        private l0.b_2 style = l0.b_2.HEADER_WITH_TITLE;
        private int icon;
        private CharSequence title;
        private CharSequence description;
        private boolean cancelable = true;
        private CharSequence positiveText;
        private f_2.ButtonCallback onPositive;
        private CharSequence negativeText;
        private f_2.ButtonCallback onNegative;

        public b_3(Context context) {
            this.context = context;
        }

        /** Header colour resource. */
        public b_3 f(int colorRes) {
            headerColor = colorRes;
            return this;
        }

        /** Style. */
        public b_3 j(l0.b_2 style) {
            this.style = style;
            return this;
        }

        /** Header icon resource. */
        public b_3 g(int drawableRes) {
            icon = drawableRes;
            return this;
        }

        /** Title. */
        public b_3 k(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Description. */
        public b_3 e(CharSequence description) {
            this.description = description;
            return this;
        }

        /** Cancelable. */
        public b_3 d(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Positive button text. */
        public b_3 i(CharSequence text) {
            positiveText = text;
            return this;
        }

        /** Positive button callback. */
        public b_3 c(f_2.ButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        /** Negative button text. */
        public b_3 h(CharSequence text) {
            negativeText = text;
            return this;
        }

        /** Negative button callback. */
        public b_3 b(f_2.ButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        /** Builds and shows the dialog. */
        public f_2 l() {
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            LinearLayout header = new LinearLayout(context);
            header.setGravity(Gravity.CENTER);
            header.setPadding(pad, pad, pad, pad);
            header.setBackgroundColor(ContextCompat.getColor(context, headerColor));
            TextView headerText = new TextView(context);
            headerText.setTextColor(Color.WHITE);
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            if (style == l0.b_2.HEADER_WITH_ICON && icon != 0) {
                headerText.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            } else {
                headerText.setText(title);
            }
            header.addView(headerText);

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setCustomTitle(header)
                    .setMessage(description)
                    .setCancelable(cancelable);
            f_2 dialog = new f_2();
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, (d, w) -> {
                    if (onPositive != null) onPositive.onClick(dialog, n.b_2.POSITIVE);
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, (d, w) -> {
                    if (onNegative != null) onNegative.onClick(dialog, n.b_2.NEGATIVE);
                });
            }
            dialog.show(builder.create());
            return dialog;
        }
    }
}
