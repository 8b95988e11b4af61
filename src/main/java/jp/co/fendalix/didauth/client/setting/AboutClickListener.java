/*
 * Builds the "about this application" dialog when its preference is tapped. It reads the installed
 * version name from the package manager and puts it into an inflated layout. That layout is shown
 * in an alert dialog, and a tap counter is then hooked onto the dialog's icon. The context kept
 * here is also reached through this object by the icon tap listener and the dialog that listener
 * opens.
 */
package jp.co.fendalix.didauth.client.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.fendalix.didauth.client.R;
import jp.co.fendalix.didauth.client.common.DialogHelper;

final class AboutClickListener implements Preference.OnPreferenceClickListener
{
    /**
     * Package-private so IconTapListener and InternalUnlockListener can use the same context to
     * build their dialog and start the next activity.
     */
    final Context context;

    AboutClickListener(Context context)
    {
        this.context = context;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // PackageManagerからバージョンネームを取得する。
        String name = null;
        // If the package lookup fails, the click is still reported as handled, but no dialog
        // appears.
        try
        {
            PackageManager packageManager = this.context.getPackageManager();
            // Flags 0 asks for the basic package info only, which already carries versionName.
            PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
            name = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Do nothing.
            return true;
        }

        // このアプリケーションのバージョンを設定したレイアウトを作る。
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Null parent: the view gets its parent only when setView places it in the dialog.
        View view = inflater.inflate(R.layout.about_this_application_view, null);
        TextView versionTextView = (TextView) view.findViewById(R.id.versionTextView);
        versionTextView.setText(name);

        // ダイアログを作る。
        AlertDialog d = DialogHelper.newAlertBuilder(this.context)
                .setTitle(this.context.getString(R.string.SETTINGS_ABOUT_THIS_APP))
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .show();

        // アイコンのタップを数えるリスナーを設定する。
        ImageView iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
        // Attached after show() and given the dialog so it can dismiss it later; each opening of
        // the about dialog gets a new listener whose count starts at zero.
        iconImageView.setOnClickListener(new IconTapListener(this, d));

        // true tells the preference framework the click is consumed.
        return true;
    }
}
