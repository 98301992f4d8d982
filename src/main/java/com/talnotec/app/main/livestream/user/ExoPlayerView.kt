/*
 * Callbacks the player screen receives. Setting the viewer, unsetting it and fetching an
 * already-initiated stream each have a success method and a message-string error method, and all
 * of them share one no-network signal.
 */
package com.talnotec.app.main.livestream.user

import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse
import com.talnotec.app.data.models.response.live.SetViewerSuccessResponse
import com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse

interface ExoPlayerView {

    fun onSetViewerSuccess(setViewerSuccessResponse: SetViewerSuccessResponse)

    fun onSetViewerError(error: String)

    fun onUnsetViewerSuccess(unsetViewerSuccessResponse: UnsetViewerSuccessResponse)

    fun onUnsetViewerError(error: String)

    fun onGetInitStreamCompleted(alreadyInitiatedStreamResponse: AlreadyInitiatedStreamResponse)

    fun onGetInitStreamError(error: String)

    fun onNoNetwork()
}
