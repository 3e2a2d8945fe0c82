// Stand-in for this package's missing activity-start callback that
// DelegatingInstrumentation.startActivityChecked runs.
package com.dorvato.android;

import android.app.Instrumentation;

interface ActivityLauncher {

    Instrumentation.ActivityResult execStartActivity();
}
