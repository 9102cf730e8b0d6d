// Stand-in for the ad SDK's ad description (the SDK is not served here): only handed to
// AdListener's callbacks.
package com.ew.sdk.ads.model;

public class AdBase {
}
