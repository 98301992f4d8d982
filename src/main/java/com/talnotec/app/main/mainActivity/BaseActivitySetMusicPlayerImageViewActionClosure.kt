/*
 * Opens the music album screen from the drawer, closing the drawer and hiding the keyboard. A
 * settings-state activity may show a leave dialog instead, which runs the same steps itself.
 */
package com.talnotec.app.main.mainActivity

import android.view.View
import com.talnotec.app.main.navigation.SettingsState
import com.talnotec.app.utility.Utils

class BaseActivitySetMusicPlayerImageViewActionClosure(private val activity: BaseActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        activity.navigationDrawerFragment.closeDrawer()
        // When this returns true, the dialog owns navigation, so the handler returns to avoid
        // opening the screen twice.
        if (activity is SettingsState && activity.shouldLeaveSettingsWithDialog {
                    activity.goToMusicAlbumActivity()
                    Utils.hideSoftInput(activity)
                }) return //handled by settings activity
        activity.goToMusicAlbumActivity()
        Utils.hideSoftInput(activity)
    }
}
