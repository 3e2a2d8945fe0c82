// Stand-in for this package's missing activity context (DelegatingInstrumentation wraps an
// activity's base context in it): a plain wrapper of that context.
package com.dorvato.android;

import android.content.Context;
import android.content.ContextWrapper;

class ActivityContext extends ContextWrapper {

    ActivityContext(Context base) {
        super(base);
    }
}
