/*
 * A Button whose int type comes from the constructor or the buttonType XML attribute; both
 * constructors end in a shared init step that sets a minimum width of 80 density-independent
 * pixels.
 */
package com.alvinix.cisme.comodolib.comodonavigationdrawer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvinix.cisme.comodolib.R;

public class ButtonView extends Button {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_POSITIVE = 1;
    public static final int TYPE_NEGATIVE = 2;
    private int mType;
    private Context mContext;

    public ButtonView(Context context, int type) {
        super(context);
        mType = type;
        mContext = context;
        init();
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.ButtonView);
        // An absent buttonType falls back to TYPE_DEFAULT.
        mType = a.getInteger(R.styleable.ButtonView_buttonType, TYPE_DEFAULT);
        // Recycling returns the TypedArray for reuse, so it must follow the read above.
        a.recycle();
        init();
    }


    private void init() {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: density 1.5 gives 80 * 1.5 +
        // 0.5 = 120.5, stored as 120.
        setMinimumWidth((int) (80 * scale + 0.5f));
        setBackground();
    }

    private void setBackground() {
    }

    public void setType(int type) {
        this.mType = type;
    }

}
