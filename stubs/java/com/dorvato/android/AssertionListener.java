// Stand-in for this package's missing listener that HookManager hands failed reflection lookups
// to (HookInstaller implements it).
package com.dorvato.android;

interface AssertionListener {

    boolean onAssertionFailure(ReflectionException exception);
}
