// Stand-in for Umeng's MobclickAgent (analytics SDK; the served one fails bytecode verification under
// Robolectric): page resumes and pauses are not reported anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
