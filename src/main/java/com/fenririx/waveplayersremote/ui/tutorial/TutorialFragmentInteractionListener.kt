/*
 * Declares one callback that reports a newly chosen preferred player as a string.
 */
package com.fenririx.waveplayersremote.ui.tutorial

interface TutorialFragmentInteractionListener {
    fun onPlayerPrefChanged(newPrefPlayer: String)
}
