/*
 * Declares three asynchronous requests: fetching an already initiated stream, and setting or
 * unsetting the viewer. Each reports its typed response through a ProviderResponse.ActionCallback,
 * and the interface also carries the members inherited from OnRxPresenterListener.
 */
package com.talnotec.app.main.livestream.user

import com.talnotec.app.data.models.response.live.AlreadyInitiatedStreamResponse
import com.talnotec.app.data.models.response.live.SetViewerSuccessResponse
import com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse
import com.talnotec.app.main.common.ProviderResponse
import com.talnotec.app.network.OnRxPresenterListener

interface ExoPlayerProvider : OnRxPresenterListener {

    fun getInitStream(callback: ProviderResponse.ActionCallback<AlreadyInitiatedStreamResponse>)

    fun setViewer(callback: ProviderResponse.ActionCallback<SetViewerSuccessResponse>)

    fun unsetViewer(callback: ProviderResponse.ActionCallback<UnsetViewerSuccessResponse>)
}
