/*
 * Subclasses ImageView without adding behavior; each of its three constructors passes its
 * arguments straight to the matching ImageView constructor.
 */
package com.alvinix.cisme.comodolib.comodonavigationdrawer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewCustom extends ImageView {

	public ImageViewCustom(Context context) {
		super(context);
	}

	public ImageViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
