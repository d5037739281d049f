// Stand-in for TabRadioButton (com.zaaach:tabradiobutton): the pro-mode choices in the camera layout.
package com.zaaach.tabradiobutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** A plain RadioButton with the view constructors. */
public class TabRadioButton extends RadioButton {

    public TabRadioButton(Context context) {
        super(context);
    }

    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
