package com.fenririx.waveplayersremote

import android.app.Application
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Vibrator

import androidx.appcompat.app.AppCompatDelegate

import com.fenririx.waveplayersremote.dagger.DaggerStorageComponent
import com.fenririx.waveplayersremote.dagger.StorageComponent
import com.fenririx.waveplayersremote.dagger.StorageModule

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.realm.Realm
import io.realm.RealmConfiguration

import java.io.IOException

import javax.inject.Inject

import timber.log.Timber

class WavePlayersRemoteApplication : Application() {

	/// Dagger storage component. Defined in onCreate
	lateinit var component: StorageComponent
		internal set

	@Inject internal lateinit var mShPrefs: SharedPreferences

	override fun onCreate() {
		super.onCreate()

		// The component must exist before inject, and WaveControlService also injects through it.
		component = DaggerStorageComponent.builder()
				.storageModule(StorageModule(this))
				.build()
		component.inject(this)

		val hasTelephony =
				packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
		val hasProximity =
				packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY)
		val vibrator = getSystemService(VIBRATOR_SERVICE) as? Vibrator

		// A missing vibrator service counts as no vibrator.
		val hasVibrator = vibrator?.hasVibrator() ?: false

		// Settings whose hardware is missing are forced off at every launch, so they never read as
		// enabled on such devices.
		if (!hasProximity) {
			// service auto startup needs the proximity sensor
			mShPrefs.edit()
					.putBoolean(getString(R.string.pref_wave_service_auto_startup_key), false)
					.apply()
		}
		if (!hasProximity || !hasVibrator) {
			// vibration on wave needs both the proximity sensor and a vibrator
			mShPrefs.edit()
					.putBoolean(getString(R.string.pref_vibrate_on_wave_key), false)
					.apply()
		}
		if (!hasTelephony) {
			// pause on ringing needs telephony
			mShPrefs.edit().putBoolean(getString(R.string.pref_pause_on_ringing_key), false).apply()
		}

		Realm.init(this)
		// RxJava sends errors that have no subscriber left to receive them here; without a handler
		// they crash the app. IO and interrupt errors are expected from cancelled work and are
		// only logged. NPE, IAE and ISE are passed to the thread's uncaught handler as bugs. An
		// UndeliverableException is judged by its cause.
		RxJavaPlugins.setErrorHandler { error: Throwable ->
			var throwable = error
			if (throwable is UndeliverableException) {
				Timber.d(throwable)
				throwable = throwable.cause ?: throwable
			}
			if (throwable is IOException) {
				Timber.d(throwable)
			} else if (throwable is InterruptedException) {
				Timber.d(throwable)
			} else if (throwable is NullPointerException
					|| throwable is IllegalArgumentException) {
				Thread.currentThread().uncaughtExceptionHandler
						.uncaughtException(Thread.currentThread(), throwable)
			} else if (throwable is IllegalStateException) {
				Thread.currentThread().uncaughtExceptionHandler
						.uncaughtException(Thread.currentThread(), throwable)
			} else {
				Timber.w(throwable, "Undeliverable exception received, not sure what to do")
			}
		}

		// A schema change deletes the stored data instead of migrating it.
		val realmConfig: RealmConfiguration =
			RealmConfiguration.Builder()
				.deleteRealmIfMigrationNeeded()
				.build()

		Realm.setDefaultConfiguration(realmConfig)
		// Lets vector drawables be loaded from resources on older API levels.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
	}
}
