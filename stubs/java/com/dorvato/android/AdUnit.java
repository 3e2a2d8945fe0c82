// Stand-in for this package's missing ad unit (listed by SdkCore.getAdUnits, which lists none
// here): its location.
package com.dorvato.android;

class AdUnit {
    private String location;

    String getLocation() {
        return location;
    }
}
