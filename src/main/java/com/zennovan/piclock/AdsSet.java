/*
 * Decides whether the device counts as a large screen by reading the size bits of the current
 * configuration's screenLayout; AdInit uses the answer to pick an ad height.
 */
package com.zennovan.piclock;

import android.app.Activity;
import android.content.res.Configuration;

public class AdsSet {

    boolean isLargeScreen(Activity activity) {
        // Masking with SCREENLAYOUT_SIZE_MASK keeps only the size class. Small and normal give
        // false, and large and xlarge give true. Any other value, such as undefined, falls through
        // to the final false.
        if (((activity.getResources().getConfiguration().screenLayout)
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            return false;
        }
        else if (((activity.getResources().getConfiguration().screenLayout)
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            return false;
        }
        else if (((activity.getResources().getConfiguration().screenLayout)
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return true;
        }
        else if (((activity.getResources().getConfiguration().screenLayout)
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return true;
        }
        return false;
    }
}
