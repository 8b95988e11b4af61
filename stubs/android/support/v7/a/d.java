// Stand-in for the support library's action-bar activity (obfuscated name d), which no registry
// serves: a plain Activity whose d() hands out the framework action bar.
package android.support.v7.a;

import android.app.Activity;

public class d extends Activity {

    /** The screen's action bar. */
    public a d() {
        return new a(getActionBar());
    }
}
