// Stand-in for the TapTap SDK's review module (com.taptap.sdk:tap-review, AAR only): opening the
// TapTap review page is only recorded here.
package com.taptap.sdk.review;

import android.util.Log;

public class TapTapReview {
    /** How many times the review page was asked for. */
    public static int openCount;

    public static void openReview() {
        openCount++;
        Log.i("TapTapReview", "openReview");
    }
}
