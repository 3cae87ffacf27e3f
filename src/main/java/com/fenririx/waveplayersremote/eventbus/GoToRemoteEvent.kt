package com.fenririx.waveplayersremote.eventbus

/**
 * This event is used for navigating to the remote.
 */
class GoToRemoteEvent
