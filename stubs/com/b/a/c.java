// Stand-in for the styled toast library: the message shows as a toast whose view is a TextView
// that takes the given colours, typeface, size and icon.
package com.b.a;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.Toast;

public class c {

    private final Toast toast;

    private c(Toast toast) {
        this.toast = toast;
    }

    /** Shows the toast. */
    public void b() {
        toast.show();
    }

    public static class a {
        private final Context context;
        private String message = "";
        private int textColor;
        private int backgroundColor;
        private int duration = Toast.LENGTH_SHORT;
        private Typeface typeface = Typeface.DEFAULT;
        private int style = Typeface.NORMAL;
        private float textSize = 14;
        private int icon;

        public a(Context context) {
            this.context = context;
        }

        /** The message. */
        public a a(String message) {
            this.message = message;
            return this;
        }

        /** The text colour. */
        public a a(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** The background colour. */
        public a c(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
        public a b(int duration) {
            this.duration = duration;
            return this;
        }

        public a a(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /** Bold text. */
        public a a() {
            this.style = Typeface.BOLD;
            return this;
        }

        /** The text size in sp. */
        public a d(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** The icon before the text, a drawable resource. */
        public a e(int icon) {
            this.icon = icon;
            return this;
        }

        /** Builds the toast. */
        public c b() {
            Toast toast = Toast.makeText(context, message, duration);
            TextView view = new TextView(context);
            view.setText(message);
            view.setTextColor(textColor);
            view.setBackgroundColor(backgroundColor);
            view.setTypeface(typeface, style);
            view.setTextSize(textSize);
            view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            toast.setView(view);
            return new c(toast);
        }
    }
}
