package com.talnotec.app.main.navigation

import android.net.Uri
import com.talnotec.app.R
import com.talnotec.app.TalnoTecApp
import java.util.Locale

/**
 * The screens a Talnotec uri can lead to, by the first segment of its path.
 * A uri is either a path ("/wall/post/12") or a full url on the universal links host.
 */
enum class Routes(val path: String) {
    root(""),
    wall("wall"),
    notifications("notifications"),
    liveVideo("live"),
    liveArchives("live_archives"),
    fanwall("fanwall"),
    tickets("tickets"),
    photos("photos"),
    videos("videos"),
    music("music"),
    settings("settings"),
    help("help"),
    logout("logout"),
    login("login"),
    signup("signup"),
    passwordReset("password_reset");

    companion object {
        /**
         * Returns the route of [uri], or null when it is not a uri of this app.
         */
        fun getRouteFrom(uri: String): Routes? {
            val path = getPathFrom(uri.trim()) ?: return null
            val firstSegment = path.split("/").firstOrNull { it.isNotBlank() } ?: return root
            return values().firstOrNull { it.path == firstSegment.lowercase(Locale.ROOT) }
        }

        private fun getPathFrom(uri: String): String? {
            if (uri.isEmpty()) {
                return ""
            }
            val parsed = Uri.parse(uri)
            if (parsed.scheme == null) {
                return if (uri.startsWith("/")) parsed.path ?: "" else null
            }
            val host = TalnoTecApp.getInstance().getString(R.string.universal_links_host)
            return if (host.equals(parsed.host, ignoreCase = true)) parsed.path ?: "" else null
        }
    }
}
