/*
 * Gives a TextView subclass a bold font read from the app's assets, whichever of the three
 * constructors the layout system or code calls. The font is loaded once into a static field and
 * shared by all later instances.
 */
package com.app.dcr.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewBold extends TextView {



    /**
     * Shared by every instance of this view. It stays null until a constructor runs outside the
     * layout editor.
     */
    private static Typeface boldTypeface;

    public MyTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor preview, the asset load is skipped and the default typeface stays.
        if ( !isInEditMode() == true ) {
            if ( boldTypeface == null ) {
                boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");
            }
            setTypeface( boldTypeface);  }
    }

    public MyTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);

        if ( !isInEditMode() == true ) {
            if ( boldTypeface == null ) {

                boldTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Lato-Bold.ttf");
            }
            setTypeface( boldTypeface);  }
    }

    public MyTextViewBold(Context context) {
        super(context);

        if ( !isInEditMode() == true ) {
            if ( boldTypeface == null ) {

                boldTypeface = Typeface.createFromAsset(context.getAssets(),  "fonts/Lato-Bold.ttf");
            }
            setTypeface( boldTypeface);  }
    }
}
