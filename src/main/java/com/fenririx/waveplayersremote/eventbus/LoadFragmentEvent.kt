package com.fenririx.waveplayersremote.eventbus

/**
 * Triggers loading Fragment identified with fragmentClass
 */
class LoadFragmentEvent(val fragmentClass: Class<*>, val layoutId: Int)
