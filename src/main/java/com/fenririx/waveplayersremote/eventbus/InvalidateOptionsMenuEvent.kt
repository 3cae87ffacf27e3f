package com.fenririx.waveplayersremote.eventbus

/**
 * This event is used for requesting invalidation of the options menu.
 */
class InvalidateOptionsMenuEvent
