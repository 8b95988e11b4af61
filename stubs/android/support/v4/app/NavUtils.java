// Stand-in for the support library's NavUtils: navigates up to the parent screen named in the
// manifest by starting it with CLEAR_TOP and SINGLE_TOP, so the parent that is already open comes
// back as it was, and finishing this screen; with no parent it just finishes.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils {

    private NavUtils() {
    }

    /** Goes up to the activity's parent screen, or just finishes when it has none. */
    public static void navigateUpFromSameTask(Activity activity) {
        Intent up = activity.getParentActivityIntent();
        if (up != null) {
            activity.startActivity(up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        activity.finish();
    }
}
