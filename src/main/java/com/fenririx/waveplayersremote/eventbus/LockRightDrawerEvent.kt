package com.fenririx.waveplayersremote.eventbus

/**
 * This event is used for locking the right drawer.
 */
class LockRightDrawerEvent
