// Stand-in for the support library's NavUtils (obfuscated name K): navigates up to the parent
// screen named in the manifest.
package android.support.v4.a;

import android.app.Activity;
import android.content.Intent;

public final class K {

    private K() {
    }

    /** Goes up to the activity's parent screen, or just finishes when it has none. */
    public static void a(Activity activity) {
        Intent up = activity.getParentActivityIntent();
        if (up == null) {
            activity.finish();
        } else {
            activity.navigateUpTo(up);
        }
    }
}
