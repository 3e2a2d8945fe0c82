// Stand-in for this package's missing marker class that PrivateConstructorBase's second
// constructor takes (HookInstaller passes null). It carries nothing.
package com.dorvato.android;

class ConstructorToken {
}
