// Stand-in for this package's missing activity-start callback made by DelegatingInstrumentation.
// The SDK's start hook is not rebuilt: it starts nothing and gives no result.
package com.dorvato.android;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

class ActivityStartInvoker implements ActivityLauncher {

    ActivityStartInvoker(DelegatingInstrumentation instrumentation, Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode) {
    }

    @Override
    public Instrumentation.ActivityResult execStartActivity() {
        return null;
    }
}
