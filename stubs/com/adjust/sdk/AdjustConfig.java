// Stand-in for the Adjust SDK's configuration (not served here): holds nothing, as the
// stand-in Adjust records nothing.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    public static final String ENVIRONMENT_PRODUCTION = "production";

    /**
     * Ignores its arguments, which Adjust keeps.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
    }
}
