/*
 * A LinearLayoutManager subclass that adds nothing, so it keeps the default vertical orientation.
 */
package com.app.dcr.Utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout of the offer tabs.
 */
public class AppLayoutManager extends LinearLayoutManager {
    public AppLayoutManager(Context context) {
        super(context);
    }
}
