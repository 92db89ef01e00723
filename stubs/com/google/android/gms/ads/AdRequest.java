// Stand-in for Google's ads SDK, which no registry here serves: no ad network.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            // The device id is ignored.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
