// Stand-in for the support library's DrawerLayout, which no registry serves: its first child is
// the content, its second the side menu, shown over the content while the drawer is open.
package android.support.v4.widget;

import android.content.Context;
import android.support.v4.app.ActionBarDrawerToggle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    private ActionBarDrawerToggle listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawer().setVisibility(View.GONE);
    }

    private View drawer() {
        return getChildAt(1);
    }

    public void setDrawerListener(ActionBarDrawerToggle listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen() {
        return drawer().getVisibility() == View.VISIBLE;
    }

    public void openDrawer() {
        drawer().setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onDrawerOpened(drawer());
        }
    }

    /** Closes the drawer. */
    public void closeDrawers() {
        drawer().setVisibility(View.GONE);
        if (listener != null) {
            listener.onDrawerClosed(drawer());
        }
    }
}
