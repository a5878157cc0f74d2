// Stand-in for the colour picker library's view, a small working replacement: a grid of colour
// swatches spread evenly over the hue wheel. A tap on a swatch selects it; the selected swatch is
// drawn with a ring.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

public class ColorPickerView extends GridLayout {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private static final int COLUMNS = 6;
    private static final int SWATCH_DP = 40;
    private static final int MARGIN_DP = 6;
    private static final int RING_DP = 3;

    private Integer[] colors = new Integer[0];
    private int selectedIndex;
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;

    public ColorPickerView(Context context) {
        super(context);
        setColumnCount(COLUMNS);
    }

    /**
     * In the library, the wheel type picks how the colour wheel is drawn; here it only sets the
     * swatch shape, which is used at the next setColors or tap.
     */
    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
    }

    /**
     * Lays out density swatches at hues 360 * i / density (full saturation and brightness) and
     * selects the one whose hue is nearest to initialColor's.
     */
    public void setColors(int initialColor, int density) {
        removeAllViews();
        colors = new Integer[density];
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < density; i++) {
            float hue = 360f * i / density;
            colors[i] = Color.HSVToColor(new float[]{hue, 1f, 1f});
            float distance = Math.abs(hue - hsv[0]);
            distance = Math.min(distance, 360f - distance);
            if (distance < bestDistance) {
                bestDistance = distance;
                selectedIndex = i;
            }
        }
        float scale = getResources().getDisplayMetrics().density;
        int size = (int) (SWATCH_DP * scale);
        int margin = (int) (MARGIN_DP * scale);
        for (int i = 0; i < density; i++) {
            View swatch = new View(getContext());
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            final int index = i;
            swatch.setOnClickListener(v -> select(index));
            addView(swatch);
        }
        updateSwatches();
    }

    private void select(int index) {
        selectedIndex = index;
        updateSwatches();
    }

    /**
     * CIRCLE draws round swatches; FLOWER draws petals (two opposite corners rounded).
     */
    private void updateSwatches() {
        float scale = getResources().getDisplayMetrics().density;
        float radius = SWATCH_DP * scale / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            if (wheelType == WHEEL_TYPE.CIRCLE) {
                shape.setShape(GradientDrawable.OVAL);
            } else {
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setCornerRadii(new float[]{radius, radius, 0f, 0f, radius, radius, 0f, 0f});
            }
            shape.setColor(colors[i]);
            if (i == selectedIndex) {
                shape.setStroke((int) (RING_DP * scale), Color.BLACK);
            }
            getChildAt(i).setBackground(shape);
            getChildAt(i).setSelected(i == selectedIndex);
        }
    }

    public int getSelectedColor() {
        return colors[selectedIndex];
    }

    public Integer[] getAllColors() {
        return colors.clone();
    }
}
