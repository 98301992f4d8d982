/*
 * Plays one video whose address comes from the "url_to_play" intent extra, by adding a
 * PlayerFragment into the content container with a fade transition. The activity implements
 * PlayerCallback and reacts to only two events: it closes itself when the video completes, and it
 * shows an error dialog on failure and closes once that dialog is dismissed. All other playback
 * events are left empty.
 */
package com.talnotec.app.main.livestream.player

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.talnotec.app.R
import com.talnotec.app.dialogs.ErrorDialog
import com.talnotec.exoplayer.interfaces.PlayerCallback
import com.talnotec.exoplayer.ui.PlayerFragment

class VodPlayerActivity : FragmentActivity(), PlayerCallback {

    private lateinit var playerFragment: PlayerFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        val urlToPlay = intent.getStringExtra("url_to_play")
        // Without the extra, no fragment is added, the layout stays empty and playerFragment is
        // never assigned.
        if (urlToPlay != null) {
            playerFragment = PlayerFragment.newInstance(urlToPlay)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.content_container, playerFragment, "player_fragment_tag")
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.commit()
        }
    }

    // region PlayerCallback methods
    override fun onVideoCompleted() {
        // Completion ends the activity, returning the user to the previous screen.
        finish()
    }

    override fun onVideoIdle() {

    }

    override fun onVideoPause() {

    }

    override fun onVideoPlay() {

    }

    override fun onVideoResume() {

    }

    override fun onVideoError(exeption: Exception) {
        val dialog = ErrorDialog.newInstance(this)
        dialog.show()
        // The message is set after show(), so the dialog must already exist when its text is
        // changed.
        dialog.setErrorMessage("Can't play this video.")
        // Dismissing the dialog in any way closes the player, so the user never stays on a failed
        // video.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface) {
                finish()
            }
        })
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
    }
    // endregion
}
