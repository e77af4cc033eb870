/*
 * Extends TextView with no added behavior; both constructors forward their arguments unchanged to
 * TextView.
 */
package com.alvinix.cisme.comodolib.comodonavigationdrawer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCustom extends TextView {

	public TextViewCustom(Context context) {
		super(context);
	}

	public TextViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
