// Stand-in for Google's ads SDK, which no registry here serves: no ad network.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
