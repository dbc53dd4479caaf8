/*
 * TextView built in code with a fixed look: one line, centered, 14sp text and 12dp of padding on
 * each side.
 */
package com.SeltaNix.seltanix.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One-line text row (ShopListActivity's brand menu).
 */
public class SingleText extends TextView {

    public SingleText(Context context) {
        super(context);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        // Converts 12dp to pixels; at density 2.0 this is 24, and the int cast drops any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Same effect as setText.
     */
    public void setTitle(String title) {
        setText(title);
    }
}
