// Stand-in for the colour picker library's positive-button listener, a small working replacement:
// receives the picked colour and every colour the picker showed.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
