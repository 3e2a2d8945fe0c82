// Stand-in for Facebook Audience Network's Ad type (an ad service, served only as an AAR).
package com.facebook.ads;

public interface Ad {
}
