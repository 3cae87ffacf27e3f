/*
 * Runs a foreground service that watches the proximity sensor and, once a reading has stayed
 * unchanged for a configurable delay, starts a ProximityTogglePlayAsyncTask against a remote media
 * player client. Raw sensor events are pushed into a subject that is debounced by that delay. A
 * settled near reading starts a task, and a settled far reading cancels the running one. Settings
 * are read in onCreate, and the preference listener rebuilds the client and the debounce
 * subscription whenever they change. onStartCommand takes a partial wake lock and posts the
 * persistent notification, and onDestroy releases the sensor, subscription, task, wake lock and
 * listener.
 */
package com.fenririx.waveplayersremote

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.fenririx.player_apis.MediaPlayerApi
import com.fenririx.player_apis.mpc.hc.MediaPlayerClassicHomeCinema
import com.fenririx.player_apis.vlc.VlcHttpClient
import com.fenririx.waveplayersremote.ui.main.MainActivity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class WaveControlService : Service(), SensorEventListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	internal var mBinder: IBinder? = null
	internal lateinit var mPowerManager: PowerManager
	internal var mWakeLock: PowerManager.WakeLock? = null
	/**
	 * Receives every raw event from onSensorChanged; the subscriber sees only the last event in
	 * any burst followed by mWaitTime ms of quiet.
	 */
	private val mProximityStateCheckerSubject: PublishSubject<SensorEvent> = PublishSubject.create()
	/**
	 * Holds at most the one debounce subscription: cleared and refilled on each settings change,
	 * disposed for good in onDestroy.
	 */
	private val mDisposable: CompositeDisposable = CompositeDisposable()
	internal var mServerAddress: String? = null
	private var mPort = 0
	private var mPassword: String? = null
	/**
	 * Debounce delay in milliseconds; it must be set before resetSubjectSubscription runs, because
	 * that method unboxes it with !!.
	 */
	private var mWaitTime: Int? = null
	private var mContext: Context? = null
	private var mSensorManager: SensorManager? = null
	private var mProximity: Sensor? = null
	private var mMediaPlayerApi: MediaPlayerApi? = null
	@Inject internal lateinit var mShPrefs: SharedPreferences
	/**
	 * The task started by the latest near reading, kept so that a later far reading can cancel it.
	 */
	private var mProximityStateChecker: ProximityTogglePlayAsyncTask? = null
	internal var mStartMode: Int = 0
	internal var mAllowRebind: Boolean = false

	override fun onCreate() {
		mStartMode = START_STICKY
		((applicationContext) as WavePlayersRemoteApplication)
			.component.inject(this)
		mContext = applicationContext
		// Runs after inject because it reads the lateinit mShPrefs; it also subscribes the
		// debounce before the sensor listener below starts feeding events.
		initializeSharedPreferences()
		mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
		mProximity = mSensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
		mSensorManager!!.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_FASTEST)
	}

	private fun initializeSharedPreferences() {
		mServerAddress = mShPrefs.getString(getString(R.string.pref_server_address_key),
			getString(R.string.pref_server_address_default))
		// The port is stored as text, so "8080" becomes 8080, while non-numeric text throws
		// NumberFormatException.
		mPort = Integer.valueOf(
			mShPrefs
				.getString(getString(R.string.pref_server_port_key),
					getString(R.string.pref_server_port_default)))
		mPassword = mShPrefs.getString(getString(R.string.pref_server_pass_key),
			getString(R.string.pref_server_pass_default))
		val selectedPlayer = mShPrefs.getString(getString(R.string.pref_player_key),
			getString(R.string.pref_player_default))

		// Any player value other than the two known ones falls back to the MPC-HC client.
		mMediaPlayerApi = if (selectedPlayer == getString(R.string.pref_player_mpc_hc)) {
			MediaPlayerClassicHomeCinema(mServerAddress, mPort, mPassword)
		} else if (selectedPlayer == getString(R.string.pref_player_vlc)) {
			VlcHttpClient(mServerAddress, mPort, mPassword)
		} else {
			MediaPlayerClassicHomeCinema(mServerAddress, mPort, mPassword)
		}

		// For example, "500" gives a 500 ms debounce in resetSubjectSubscription.
		mWaitTime = Integer.parseInt(
			mShPrefs
				.getString(getString(R.string.pref_filter_delay_key),
					getString(R.string.pref_filter_delay_default)))
		resetSubjectSubscription()
		mShPrefs
			.registerOnSharedPreferenceChangeListener(this)
	}

	/**
	 * clear() disposes the old subscription but keeps the container usable, so a new mWaitTime
	 * takes effect without leaving two subscribers that would each react to the same wave.
	 */
	private fun resetSubjectSubscription() {
		mDisposable.clear()
		mDisposable
			.add(mProximityStateCheckerSubject.debounce(mWaitTime!!.toLong(),
				TimeUnit.MILLISECONDS)
				.subscribe { sensorEvent: SensorEvent ->
					if (sensorEvent.values[0] < mProximity!!.maximumRange) {
						// Reached only when the settled reading is below the sensor's maximum
						// range, e.g. 0 against a range of 5; a reading equal to the range takes
						// the cancel branch. Vibration settings are read on each wave, so changes
						// to them apply without resubscribing.
						val vibrationEnabled = mShPrefs.getBoolean(getString(R.string.pref_vibrate_on_wave_key),
							getResources().getBoolean(R.bool.pref_vibrate_on_wave_default))
						val vibrationStrength = Integer.parseInt(
							mShPrefs.getString(getString(R.string.pref_vibration_strength_key),
								getString(R.string.pref_vibration_strength_default)))
						// Each near reading replaces the field with a new task, so only the latest
						// task can be cancelled by a far reading.
						mProximityStateChecker = ProximityTogglePlayAsyncTask(
							mContext, mMediaPlayerApi!!, mWaitTime)
						// The thread pool executor lets this task run alongside other AsyncTasks
						// instead of queuing behind them on the default serial executor.
						mProximityStateChecker!!
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, vibrationEnabled,
								vibrationStrength)
					} else if (mProximityStateChecker != null) {
						// cancel(true) may interrupt the task's thread. Clearing the field makes a
						// second far reading do nothing.
						mProximityStateChecker!!.cancel(true)
						mProximityStateChecker = null
					}
				})
	}

	/**
	 * Notification channels exist only from API 26. Creating a channel whose ID already exists
	 * only updates its name and description, so calling this on every start keeps a single
	 * channel.
	 */
	fun initChannels(context: Context?) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return
		}
		val notificationManager = context!!
			.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		//build persistent notification channel
		val persistentNotificationImportance = NotificationManager.IMPORTANCE_DEFAULT
		val persistentNotificationChannel = NotificationChannel(
			ID_PERSISTENT_NOTIFICATION_CHANNEL, getString(R.string.notification_persistent_channel_name),
			persistentNotificationImportance)
		persistentNotificationChannel.description = getString(
			R.string.notification_persistent_channel_description)
		notificationManager.createNotificationChannel(persistentNotificationChannel)
	}

	fun setupCustomNotification(): Notification {
		// giving intent to notification
		val mainActivityIntent = Intent(mContext, MainActivity::class.java)
		mainActivityIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
		// The flags are distinct bits, so + gives the same value as or. With the same request code
		// 1, FLAG_UPDATE_CURRENT reuses any matching PendingIntent and replaces its extras.
		val notificationPendingIntent = PendingIntent.getActivity(mContext, 1,
			mainActivityIntent, PendingIntent.FLAG_IMMUTABLE + PendingIntent.FLAG_UPDATE_CURRENT)
		// The button in the custom layout sends a broadcast with this action rather than
		// addressing the service directly.
		val stopServiceIntent = Intent("action_stop_service")
		val stopNotificationPendingIntent = PendingIntent.getBroadcast(mContext, 1,
			stopServiceIntent,
			PendingIntent.FLAG_IMMUTABLE + PendingIntent.FLAG_UPDATE_CURRENT)
		val contentView = RemoteViews(getPackageName(), R.layout.main_notification)
		contentView.setImageViewResource(R.id.image, R.mipmap.ic_launcher)
		contentView
			.setTextViewText(R.id.main_notification_text_view,
				getString(R.string.app_name)
					+ " "
					+ getString(R.string.main_notification_textView_text))
		contentView.setOnClickPendingIntent(R.id.main_notification_button,
			stopNotificationPendingIntent)
		contentView.setOnClickPendingIntent(R.id.main_notification_text_view,
			notificationPendingIntent)

		//init notification channels for OREO and up devices
		initChannels(mContext)
		val icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)
		val notificationBuilder = NotificationCompat
			.Builder(this, ID_PERSISTENT_NOTIFICATION_CHANNEL)
			.setCustomContentView(contentView)
		notificationBuilder.setSmallIcon(R.drawable.ic_wave_hand)
			.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
		val notification = notificationBuilder.build()
		// Set after build so that a tap on the notification body, not just on the text view, opens
		// MainActivity.
		notification.contentIntent = notificationPendingIntent
		return notification
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		mPowerManager = getSystemService(POWER_SERVICE) as PowerManager
		// The wake lock is created once and reused across repeated start commands. The isHeld
		// check matters because wake locks are reference-counted by default, so a second acquire
		// would need a second release.
		if (mWakeLock == null) {
			mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"wpr:ProximityListeningWakelock")
		}
		if (!mWakeLock!!.isHeld) {
			mWakeLock!!.acquire()
		}
		// Each start command reposts under the same ID 1, which replaces the notification instead
		// of adding another.
		startForeground(
			1, setupCustomNotification())
		mStartMode = START_STICKY
		// START_STICKY lets the system recreate the service after killing it, calling this method
		// with a null intent, which is never read here.
		return START_STICKY
	}

	override fun onBind(intent: Intent): IBinder? {
		return mBinder
	}

	override fun onUnbind(intent: Intent): Boolean {
		return mAllowRebind
	}

	override fun onRebind(intent: Intent) {
	}

	override fun onDestroy() {
		mSensorManager!!.unregisterListener(this, mProximity)
		// A pending debounced event and a task waiting to toggle are dropped, and the wake lock
		// taken in onStartCommand is released.
		mDisposable.dispose()
		mProximityStateChecker?.cancel(true)
		if (mWakeLock != null && mWakeLock!!.isHeld) {
			mWakeLock!!.release()
		}
		stopSelf()
		mShPrefs
			.unregisterOnSharedPreferenceChangeListener(this)
	}

	override fun onSensorChanged(event: SensorEvent) {
		// Events arrive at the fastest sensor rate; filtering is left entirely to the debounce.
		mProximityStateCheckerSubject.onNext(event)
	}

	override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
	/**
	 * Swiping the app out of recent tasks stops the service.
	 */
	override fun onTaskRemoved(rootIntent: Intent) {
		stopSelf()
		super.onTaskRemoved(rootIntent)
	}

	/**
	 * Each field is updated before recreateMediaPlayerApi, because that method builds the client
	 * from the fields. The subscription is rebuilt for every key, including unrelated ones, which
	 * drops any event still waiting in the debounce.
	 */
	override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
		if (key == getString(R.string.pref_filter_delay_key)) {
			mWaitTime = Integer
				.parseInt(sharedPreferences
					.getString(getString(R.string.pref_filter_delay_key),
						getString(R.string.pref_filter_delay_default)))
		}
		if (key == getString(R.string.pref_server_address_key)) {
			mServerAddress = sharedPreferences
				.getString(getString(R.string.pref_server_address_key),
					getString(R.string.pref_server_address_default))
			recreateMediaPlayerApi(sharedPreferences)
		}
		if (key == getString(R.string.pref_server_port_key)) {
			mPort = Integer.valueOf(
				sharedPreferences
					.getString(getString(R.string.pref_server_port_key),
						getString(R.string.pref_server_port_default)))
			recreateMediaPlayerApi(sharedPreferences)
		}
		if (key == getString(R.string.pref_server_pass_key)) {
			mPassword = sharedPreferences
				.getString(getString(R.string.pref_server_pass_key),
					getString(R.string.pref_server_pass_default))
			recreateMediaPlayerApi(sharedPreferences)
		}
		if (key == getString(R.string.pref_player_key)) {
			recreateMediaPlayerApi(sharedPreferences)
		}
		resetSubjectSubscription()
	}

	/**
	 * An unknown player value leaves the current client in place, unlike
	 * initializeSharedPreferences, which falls back to MPC-HC. A task already running keeps the
	 * client it was given.
	 */
	fun recreateMediaPlayerApi(sharedPreferences: SharedPreferences) {
		val selectedPlayer = sharedPreferences.getString(getString(R.string.pref_player_key),
			getString(R.string.pref_player_default))
		if (selectedPlayer == getString(R.string.pref_player_mpc_hc)) {
			mMediaPlayerApi = MediaPlayerClassicHomeCinema(mServerAddress, mPort, mPassword)
		} else if (selectedPlayer == getString(R.string.pref_player_vlc)) {
			mMediaPlayerApi = VlcHttpClient(mServerAddress, mPort, mPassword)
		}
	}

	companion object {
		/**
		 * Used both to create the channel and to build the notification, so the two must stay
		 * equal. Changing the value creates a new channel beside the old one.
		 */
		private val ID_PERSISTENT_NOTIFICATION_CHANNEL = "default"
	}
}
