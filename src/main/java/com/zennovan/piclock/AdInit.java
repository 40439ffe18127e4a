/*
 * Sets the ad container's height to a banner size in pixels: 90dp when AdsSet reports a large
 * screen, 50dp otherwise, scaled by the display density.
 */
package com.zennovan.piclock;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zennovan.piclocker.R;

public class AdInit {
    public static void adjustAdContainer(Activity activity) {

        final float scale;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        boolean isLarge  = new AdsSet().isLargeScreen(activity);
        FrameLayout frameLayout = activity.findViewById(R.id.frmAdContainer);
        ViewGroup.MarginLayoutParams viewParams = (ViewGroup.MarginLayoutParams)frameLayout.getLayoutParams();

        if(isLarge)
        {
            // Multiplying dp by density gives pixels, and the int cast truncates them. At density
            // 2.0 this branch gives 180 px and the other gives 100 px. The height is written into
            // the container's existing layout params object, and the activity's content must
            // contain frmAdContainer.
            scale = 90 * metrics.density;
            viewParams.height = (int) scale;
        }
        else
        {
            scale = 50 * metrics.density;
            viewParams.height = (int) scale;
        }
    }
}
