// Stand-in for the support library's action bar (obfuscated name a): the members the app calls,
// passed to the framework ActionBar.
package android.support.v7.a;

import android.app.ActionBar;

public class a {

    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    /** Sets the title from a string resource. */
    public void b(int resId) {
        bar.setTitle(resId);
    }

    /** Shows or hides the Up affordance. */
    public void a(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }
}
