// Stand-in for the ad SDK's application base class (the SDK itself is not served here):
// a plain android.app.Application that the app's own application class extends.
package com.ew.sdk;

import android.app.Application;

public class BaseApplication extends Application {
}
