/*
 * Reuses CommentsProviderImpl with the given presenter, changing only the path it reports to
 * "wall".
 */
package com.talnotec.app.main.comments

import com.talnotec.app.main.wallbase.CommentsProviderImpl

class ArtistCommentsProvider(commentsPresenter: CommentsPresenter) : CommentsProviderImpl(commentsPresenter) {

    override fun getPath(): String {
        return "wall"
    }
}
