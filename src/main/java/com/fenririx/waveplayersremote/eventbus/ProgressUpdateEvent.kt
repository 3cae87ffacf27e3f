package com.fenririx.waveplayersremote.eventbus

/**
 * This event is used for signalling a progress update.
 */
class ProgressUpdateEvent
