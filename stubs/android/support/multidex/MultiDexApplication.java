// Stand-in for the support library's MultiDexApplication (served only as an AAR): the host loads
// every class itself, so this is a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
