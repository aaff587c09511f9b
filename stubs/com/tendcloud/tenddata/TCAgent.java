// Stand-in for TalkingData's analytics agent com.tendcloud.tenddata.TCAgent (not served by any registry).
// Analytics record nothing.
package com.tendcloud.tenddata;

import android.app.Activity;

public class TCAgent {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
