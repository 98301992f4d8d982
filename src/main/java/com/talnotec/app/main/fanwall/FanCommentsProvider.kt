/*
 * Uses the shared comments provider unchanged, except that its path is "fanwall".
 */
package com.talnotec.app.main.fanwall

import com.talnotec.app.main.comments.CommentsPresenter
import com.talnotec.app.main.wallbase.CommentsProviderImpl

class FanCommentsProvider(commentsPresenter: CommentsPresenter) : CommentsProviderImpl(commentsPresenter) {

    override fun getPath(): String {
        return "fanwall"
    }
}
