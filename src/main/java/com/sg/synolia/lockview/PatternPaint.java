/*
 * Paint preset chosen by a type string compared ignoring case: "PAINT_TYPE_TEXT" gives the text
 * colour and size 50, "PAINT_TYPE_STROKE" an antialiased outline 3 wide, and any other value a
 * filled antialiased circle. Colours are read from resources through the stored context.
 */
package com.sg.synolia.lockview;

import android.content.Context;
import android.graphics.Paint;

import com.sg.synolia.R;

public class PatternPaint extends Paint {
    private Context context;

    public PatternPaint(Context context, String type) {
        // Stored before the style methods run, as each one reads its colour through it.
        this.context = context;
        if (type.equalsIgnoreCase("PAINT_TYPE_TEXT")) {
            applyTextStyle();
        } else if (type.equalsIgnoreCase("PAINT_TYPE_STROKE")) {
            applyStrokeStyle();
        } else {
            applyCircleStyle();
        }
    }

    public void applyCircleStyle() {
        setAntiAlias(true);
        setColor(context.getResources().getColor(R.color.touch_circle_background));
        setStyle(Paint.Style.FILL);
    }

    public void applyStrokeStyle() {
        setAntiAlias(true);
        setColor(context.getResources().getColor(R.color.touch_circle_stroke));
        setStyle(Paint.Style.STROKE);
        setStrokeWidth(3);
    }

    public void applyTextStyle() {
        setColor(context.getResources().getColor(R.color.touch_circle_text));
        setTextSize(50);
    }
}
