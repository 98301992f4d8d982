/*
 * Keeps the user hash both in memory and in persisted preferences. Persisting writes to storage
 * and the cache, clearing wipes the shared preferences and resets the cache, and reads go to
 * storage only while the cache is empty.
 */
package com.talnotec.app.account

import android.content.Context
import android.text.TextUtils
import com.talnotec.app.TalnoTecApp
import com.talnotec.app.sharedpreferences.PersistedPreferences

object AccountCredentials {

    private var userHash:String = ""

    const val USER_HASH = "userHash"

    @Synchronized
    fun persistUserHash(context: Context, userHash:String){
        val persistedPreferences = PersistedPreferences.getInstance()
        persistedPreferences.persistString(context, USER_HASH, userHash)
        this.userHash = userHash
    }

    @Synchronized
    fun clearAccountCredentials(context: Context){
        PersistedPreferences.getInstance().clearSharedPreferences(context)
        userHash = ""
    }

    @Synchronized
    private fun readUserHash(){
        userHash = PersistedPreferences.getInstance().getStringValue(TalnoTecApp.getInstance(), USER_HASH, "")
    }

    fun getUserHash() : String{
        // Falls back to the persisted value when nothing is cached in memory
        if (TextUtils.isEmpty(userHash))
            // If the stored value is also empty, every later call reads storage again, because the
            // cache stays empty.
            readUserHash()

        return userHash
    }

}
