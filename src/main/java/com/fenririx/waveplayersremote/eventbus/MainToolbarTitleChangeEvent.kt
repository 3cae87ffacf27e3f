package com.fenririx.waveplayersremote.eventbus

/**
 * <p>Used for changing Title of MainToolbar.</p>
 */
class MainToolbarTitleChangeEvent(val toolbarTitle: String, val sourceClass: Class<*>)
