/*
 * Gives a TextView subclass a regular-weight font read from the app's assets. Each constructor
 * loads the font into a static field on first use and reuses it after that.
 */
package com.app.dcr.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewReg extends TextView {

    /**
     * Shared by all instances, so the asset is read on the first construction and reused by later
     * views.
     */
    private static Typeface regularTypeface;

    public MyTextViewReg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // No layout editor check is made here, so the asset is also read in preview.
        if(regularTypeface==null)

        {
            regularTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Lato-Regular.ttf");
        }
        setTypeface( regularTypeface);
    }

    public MyTextViewReg(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(regularTypeface==null)

        {
            regularTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Lato-Regular.ttf");
        }
        setTypeface( regularTypeface);
    }

    public MyTextViewReg(Context context) {
        super(context);

        if(regularTypeface==null)

        {
            regularTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Lato-Regular.ttf");
        }
        setTypeface( regularTypeface);
    }
}
