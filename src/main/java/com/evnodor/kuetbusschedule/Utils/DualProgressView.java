/*
 * A ProgressBar subclass with no added behaviour; the two-argument constructor is the one layout
 * inflation calls when the view is declared in XML.
 */
package com.evnodor.kuetbusschedule.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The busy indicator the layouts show while work runs. */
public class DualProgressView extends ProgressBar {

    public DualProgressView(Context context) {
        super(context);
    }

    public DualProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
