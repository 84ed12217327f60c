/*
 * A TextView that always renders with the bundled fonts/rupee.ttf face, whichever constructor the
 * inflater or the code uses.
 */
package com.app.dcr.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RuppeTextViewBold extends TextView
{


    /**
     * Shared by all instances. It is loaded from assets on the first construction and reused
     * afterwards, so the font file is read once per process.
     */
    private static Typeface typeface;

    public RuppeTextViewBold(Context context, AttributeSet attrs, int defStyle)
    {

        super(context, attrs, defStyle);

        if (typeface == null)

            typeface =Typeface.createFromAsset(context.getAssets(), "fonts/" + "rupee.ttf");

        setTypeface(typeface);

    }

    public RuppeTextViewBold(Context context, AttributeSet attrs) {

        super(context, attrs);

        if (typeface == null)

            typeface =Typeface.createFromAsset(context.getAssets(), "fonts/" + "rupee.ttf");

        setTypeface(typeface);
    }

    public RuppeTextViewBold(Context context) {

        super(context);

        if (typeface == null)

            typeface =Typeface.createFromAsset(context.getAssets(), "fonts/" + "rupee.ttf");

        setTypeface(typeface);
    }
}
