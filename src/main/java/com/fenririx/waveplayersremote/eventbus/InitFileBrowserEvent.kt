package com.fenririx.waveplayersremote.eventbus

/**
 * This event is used for initializing the file browser.
 */
class InitFileBrowserEvent
