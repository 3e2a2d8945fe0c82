// Stand-in for this package's missing ad listener type, handed on by
// ViewAdBridge.loadInterstitialWithListener. No member of it is called here.
package com.dorvato.android;

interface InsideAdListener {
}
