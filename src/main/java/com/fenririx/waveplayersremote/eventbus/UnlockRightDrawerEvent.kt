package com.fenririx.waveplayersremote.eventbus

/**
 * This event is used for unlocking the right drawer.
 */
class UnlockRightDrawerEvent
