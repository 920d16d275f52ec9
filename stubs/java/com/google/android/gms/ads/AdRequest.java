package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad request (an ad service, not rebuilt here): built and handed to AdView,
 * which loads nothing.
 */
public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Ignores deviceId, unlike Google's builder.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
