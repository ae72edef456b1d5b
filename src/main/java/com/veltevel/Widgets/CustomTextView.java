/*
 * Extends AppCompatTextView with the three standard view constructors. Each forwards unchanged to
 * the superclass, so inflation works with plain attributes, a default style attribute, or in code
 * with only a context.
 */
package com.veltevel.Widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's TextView, used in every layout.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
