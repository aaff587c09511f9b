/*
 * Stand-in for the Android support library's android.support.v4.app.ActivityCompat (support-compat),
 * which Maven Central does not serve; ARouter 1.5.2 (arouter-api) starts its activity routes through
 * it. Only the two members ARouter calls, doing what the platform does.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {

    public static void startActivity(Context context, Intent intent, Bundle options) {
        context.startActivity(intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        activity.startActivityForResult(intent, requestCode, options);
    }
}
