package com.talnotec.app.main.mainActivity

import android.content.Context
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse

interface EnvironmentProvider {

    fun getAppEnvironment(apiKey: String, callback: EnvironmentProviderResponse.Callback<AppEnvironmentResponse>)

    /**
     * Whether in-app purchases (the coin wallet) are enabled in this build.
     */
    fun hasInAppEnabled(context: Context): Boolean
}
