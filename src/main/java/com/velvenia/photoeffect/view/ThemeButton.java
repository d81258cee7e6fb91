/*
 * A plain AppCompat button whose only code passes the inflation context and attributes to its
 * parent.
 */
package com.velvenia.photoeffect.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ThemeButton extends AppCompatButton {
    public ThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
