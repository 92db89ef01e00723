// Stand-in for Google's ads SDK, which no registry here serves: an empty banner, no ad network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing; the banner stays empty.
     */
    public void loadAd(AdRequest request) {
    }
}
