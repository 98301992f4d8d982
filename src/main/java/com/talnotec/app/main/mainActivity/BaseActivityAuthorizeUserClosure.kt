/*
 * Handles the outcome of an authorization request for a BaseActivity. On success it persists the
 * returned user details. If a previously known role id has changed, it clears the wallet,
 * unregisters the device, clears the saved token and restarts at the splash screen. An
 * unauthorized error logs the user out, and a missing network is ignored.
 */
package com.talnotec.app.main.mainActivity

import android.content.Intent
import com.talnotec.app.authentication.ui.splashscreen.SplashProviderResponse
import com.talnotec.app.authentication.ui.splashscreen.SplashScreenActivity
import com.talnotec.app.data.models.response.authentication.AuthorizationResponse
import com.talnotec.app.fcm.FCMMain
import com.talnotec.app.main.managers.WalletManager
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.sharedpreferences.PersistedPreferences
import com.talnotec.app.utility.UserDetails
import com.talnotec.app.utility.Utils

class BaseActivityAuthorizeUserClosure(private val activity: BaseActivity): SplashProviderResponse.Callback<AuthorizationResponse> {

    override fun onResult(result: AuthorizationResponse?) {
        if (result != null) {
            //role before the new user details are persisted
            val previousRoleId = UserDetails.getInstance().roleId

            // The old role is read first because the check below reads roleId again after this
            // call. A null previous role, as on a first login, never triggers the reset.
            PersistedPreferences.getInstance().persistUserDetails(activity, result)

            //role changed: reset wallet, unregister device and restart from the splash screen
            if (previousRoleId != null && UserDetails.getInstance().roleId != previousRoleId) {
                WalletManager.cleanup()
                // The token reset, the splash restart and finish run only inside the unregister
                // callback, so they wait until unregistering reports back.
                FCMMain(activity).unregisterDevice {
                    PersistedPreferences.getInstance().saveToken(activity, null)
                    activity.startActivity(Intent(activity, SplashScreenActivity::class.java))
                    activity.finish()
                }
            }
        }
    }

    /**
     * No network means no change, and the user details already stored stay in use.
     */
    override fun onNoNetwork() {

    }

    override fun onError(result: Throwable?) {
        // Errors other than unauthorized ones are ignored.
        if (Utils.isUnauthorizedRequest(result)) {
            NavigationRouter.logOut(activity)
        }
    }
}
