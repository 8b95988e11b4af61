// Stand-in for the support library's ActionBarDrawerToggle: ties the action bar's home button to a
// DrawerLayout and is told when the drawer opens.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int openDescRes;
    private final int closeDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDescRes, int closeDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDescRes = openDescRes;
        this.closeDescRes = closeDescRes;
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getActionBar().setHomeAsUpIndicator(drawerImageRes);
        drawerLayout.setDrawerListener(this);
    }

    /** Called when the drawer has opened. */
    public void onDrawerOpened(View drawerView) {
        activity.getActionBar().setHomeActionContentDescription(closeDescRes);
    }

    /** Called when the drawer has closed. */
    public void onDrawerClosed(View drawerView) {
        activity.getActionBar().setHomeActionContentDescription(openDescRes);
    }

    /** Opens or closes the drawer on the home button; true when the item was handled. */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        if (drawerLayout.isDrawerOpen()) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer();
        }
        return true;
    }
}
