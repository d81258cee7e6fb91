/*
 * A plain AppCompat text view whose only code passes the inflation context and attributes to its
 * parent.
 */
package com.velvenia.photoeffect.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ThemeTextView extends AppCompatTextView {
    public ThemeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
