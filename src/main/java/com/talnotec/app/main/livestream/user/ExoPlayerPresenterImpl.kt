/*
 * Registers and unregisters the current viewer through an ExoPlayerProvider and relays each
 * outcome to the ExoPlayerView. Both methods follow one pattern. A result goes to the matching
 * success method. A throwable is turned into a message string for the matching error method. A
 * lost connection goes to the shared onNoNetwork.
 */
package com.talnotec.app.main.livestream.user

import com.talnotec.app.data.models.response.live.SetViewerSuccessResponse
import com.talnotec.app.data.models.response.live.UnsetViewerSuccessResponse
import com.talnotec.app.main.common.ProviderResponse
import com.talnotec.app.utility.Utils

class ExoPlayerPresenterImpl(private val exoPlayerView: ExoPlayerView) : ExoPlayerPresenter {

    /**
     * The presenter builds its own provider, so callers cannot supply a different one.
     */
    private val exoPlayerProvider: ExoPlayerProvider = ExoPlayerProviderImpl()

    override fun setViewer() {
        exoPlayerProvider.setViewer(object : ProviderResponse.ActionCallback<SetViewerSuccessResponse> {
            override fun onResult(result: SetViewerSuccessResponse) {
                exoPlayerView.onSetViewerSuccess(result)
            }

            override fun onError(error: Throwable) {
                // A null message from Utils.errorMessage becomes an empty string, because the
                // view's error methods take a non-null String.
                exoPlayerView.onSetViewerError(Utils.errorMessage(error) ?: "")
            }

            override fun onNoNetwork() {
                // Both requests report a lost connection through this same view method, so the
                // view cannot tell which one failed.
                exoPlayerView.onNoNetwork()
            }
        })
    }

    override fun unsetViewer() {
        exoPlayerProvider.unsetViewer(object : ProviderResponse.ActionCallback<UnsetViewerSuccessResponse> {
            override fun onResult(result: UnsetViewerSuccessResponse) {
                exoPlayerView.onUnsetViewerSuccess(result)
            }

            override fun onError(error: Throwable) {
                exoPlayerView.onUnsetViewerError(Utils.errorMessage(error) ?: "")
            }

            override fun onNoNetwork() {
                exoPlayerView.onNoNetwork()
            }
        })
    }
}
