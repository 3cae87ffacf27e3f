/*
 * Runs the app's main screen: a drawer layout whose center pane shows the remote or the server
 * manager, whose right drawer holds the file browser and whose left drawer lists navigation
 * entries. The activity is the View for an injected presenter. It attaches the presenter in
 * onStart and detaches it in onStop, forwards lifecycle and drawer events to it, and receives
 * callbacks through the MainContract.View methods. Fragments are swapped by loadFragment, which
 * tags and back-stacks each one by its class name, so the menu and back handling can tell which
 * fragment is shown. A stop-service receiver lives from onCreate to onDestroy.
 */
package com.fenririx.waveplayersremote.ui.main

import android.Manifest.permission
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.afollestad.materialdialogs.MaterialDialog
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.StopServiceReceiver
import com.fenririx.waveplayersremote.WavePlayersRemoteApplication
import com.fenririx.waveplayersremote.ui.filebrowser.FileBrowserFragment
import com.fenririx.waveplayersremote.ui.remote.RemoteFragment
import com.fenririx.waveplayersremote.ui.servermanager.ServerManagerFragment
import com.fenririx.waveplayersremote.ui.settings.SettingsActivity
import com.fenririx.waveplayersremote.ui.tutorial.TutorialActivity
import com.fenririx.waveplayersremote.utils.DialogUtils
import com.fenririx.waveplayersremote.utils.ThemeUtils
import java.lang.reflect.InvocationTargetException
import javax.inject.Inject
import timber.log.Timber

class MainActivity : AppCompatActivity(), MainContract.View {

    /**
     * Filled in by the application component in onCreate, so it is set before onStart and every
     * later presenter call.
     */
    @Inject
    lateinit var presenter: MainContract.Presenter
        internal set

    /**
     * Set in onCreate; its title is saved and restored across recreation.
     */
    internal var mToolbar: Toolbar? = null

    private var mDrawerToggle: ActionBarDrawerToggle? = null
    /**
     * Created once and cached, so repeated onResume checks reuse one dialog instead of stacking
     * new ones.
     */
    private var mRingPermDialog: MaterialDialog? = null
    private var mStopServiceReceiver: StopServiceReceiver? = null

    /**
     * Gravity.END is the right drawer, the frame that holds the file browser.
     */
    override fun isFileBrowserDrawerOpen(): Boolean =
            findViewById<DrawerLayout>(R.id.main_drawer_layout).isDrawerOpen(Gravity.END)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as WavePlayersRemoteApplication).component.inject(this)

        // Runs before setContentView, so anything it applies to the theme affects the inflated
        // layout.
        ThemeUtils.onActivityCreateSetTheme(this)

        setContentView(R.layout.activity_main)

        mToolbar = findViewById(R.id.main_toolbar)
        setSupportActionBar(mToolbar)

        // Must follow setContentView, since binding looks views up in the inflated layout.
        ButterKnife.bind(this)

        val fragmentManager = supportFragmentManager
        // Only when the fragment manager is empty; after recreation it restores the existing
        // fragments itself. This pushes two back-stack entries, which onBackPressed relies on.
        if (fragmentManager.fragments.isEmpty()) {
            loadFragment(RemoteFragment::class.java, R.id.drawer_middle_layout)
            loadFragment(FileBrowserFragment::class.java, R.id.right_drawer_frame_layout)
        }

        val startingIntent = intent
        if (savedInstanceState == null && startingIntent != null && startingIntent.action != null) {
            // Opens the server manager on top of the remote, so going back still reaches the
            // remote. Only on a fresh start: after recreation the restored back stack holds it.
            if (startingIntent.action == ACTION_SERVER_MANAGER) {
                loadFragment(ServerManagerFragment::class.java, R.id.drawer_middle_layout)
            }
        }

        val leftDrawerList = findViewById<ListView>(R.id.left_drawer)
        val labels = resources.getStringArray(R.array.left_drawer_labels)
        val icons = resources.obtainTypedArray(R.array.left_drawer_icons)
        // Labels and icons are parallel arrays, and their order sets the positions handled by the
        // click listener below.
        leftDrawerList.adapter = LeftDrawerAdapter(this, labels, icons)
        // Position 0 reloads the remote and the file browser, 1 opens the server manager, 2 and 3
        // start the settings and tutorial activities, and 4 shows the legal notice. The left
        // drawer is closed after every choice.
        leftDrawerList.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> {
                    loadFragment(RemoteFragment::class.java, R.id.drawer_middle_layout)
                    loadFragment(FileBrowserFragment::class.java, R.id.right_drawer_frame_layout)
                }
                1 -> loadFragment(ServerManagerFragment::class.java, R.id.drawer_middle_layout)
                2 -> {
                    val settingsIntent = Intent(this@MainActivity,
                            SettingsActivity::class.java)
                    startActivity(settingsIntent)
                }
                3 -> {
                    val tutorialIntent = Intent(this@MainActivity,
                            TutorialActivity::class.java)
                    startActivity(tutorialIntent)
                }
                4 -> DialogUtils.getLegalNoticeDialog(this@MainActivity).show()
            }
            findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(Gravity.START)
        }

        val stopServiceFilter = IntentFilter("action_stop_service")
        mStopServiceReceiver = StopServiceReceiver(this)
        // Unregistered in onDestroy; both calls must stay paired across the same lifecycle span.
        registerReceiver(mStopServiceReceiver, stopServiceFilter)

        setUpDrawerToggle()
    }

    override fun onStart() {
        // Attached before the presenter calls below, so they can call back into the view.
        // initializeService also runs in onResume, so a normal start calls it twice.
        presenter.attachView(this)
        super.onStart()
        presenter.firstRunCheck()
        presenter.initializeService()
        presenter.initKeepScreenOn()
    }

    override fun onStop() {
        super.onStop()
        // Mirrors attachView in onStart, so the presenter holds no view while the activity is
        // stopped.
        presenter.detachView()
    }

    private fun setUpDrawerToggle() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }

        // Both callbacks invalidate the options menu so onCreateOptionsMenu runs again. Only the
        // right drawer triggers presenter work: opening it initializes the file browser, and
        // closing it updates progress.
        mDrawerToggle = object : ActionBarDrawerToggle(this,
                findViewById<DrawerLayout>(R.id.main_drawer_layout),
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            override fun onDrawerClosed(drawerView: View) {
                this@MainActivity.invalidateOptionsMenu()

                if (drawerView.id == R.id.right_drawer_frame_layout) {
                    presenter.updateProgress()
                }
            }

            override fun onDrawerOpened(drawerView: View) {
                this@MainActivity.invalidateOptionsMenu()

                if (drawerView.id == R.id.right_drawer_frame_layout) {
                    presenter.initFileBrowser()
                }
            }
        }
        // Posted so the indicator syncs after the drawer layout has restored its open or closed
        // state.
        findViewById<DrawerLayout>(R.id.main_drawer_layout).post { mDrawerToggle!!.syncState() }
        findViewById<DrawerLayout>(R.id.main_drawer_layout)
                .addDrawerListener(mDrawerToggle!!)
    }

    /**
     * Uses the class name as both tag and back-stack name. popBackStackImmediate with flags 0 pops
     * down to the newest entry of that name and keeps it. Example: with Remote, FileBrowser and
     * ServerManager stacked, loading RemoteFragment pops ServerManager and returns true, and
     * nothing new is added. Otherwise a new instance is made through its public no-argument
     * constructor, replaces the container and is pushed. If instantiation fails, it is logged and
     * the screen stays as it was.
     */
    override fun loadFragment(fragmentClass: Class<*>, layoutId: Int) {
        val name = fragmentClass.name
        val fragmentManager = supportFragmentManager

        val fragmentPopped = fragmentManager.popBackStackImmediate(name, 0)

        val currentFragment = fragmentManager.findFragmentByTag(name)

        if (!fragmentPopped && (currentFragment == null || !currentFragment.isVisible)) {
            try {
                val fragment = fragmentClass.newInstance() as Fragment
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(layoutId, fragment, name)
                fragmentTransaction.addToBackStack(name)
                fragmentTransaction.commit()
            } catch (e: IllegalAccessException) {
                Timber.d(e)
            } catch (e: InstantiationException) {
                Timber.d(e)
            }

        }
    }

    /**
     * Prompts only when the pause-on-ringing preference is on and READ_PHONE_STATE is not granted.
     * The cached dialog is not shown again while it is already showing.
     */
    private fun checkPermissions() {
        if (presenter.isPauseOnRingingPref() && ContextCompat.checkSelfPermission(this, permission
                        .READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (mRingPermDialog == null) {
                mRingPermDialog = DialogUtils.getRingingPermissionDialog(this)
            }
            if (!mRingPermDialog!!.isShowing) {
                mRingPermDialog!!.show()
            }
        }
    }

    /**
     * On denial the preference is turned off, so checkPermissions stops prompting. An empty result
     * array, as from a cancelled request, leaves the preference unchanged.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults:
    IntArray) {
        when (requestCode) {
            PERMISSIONS_REQUEST_READ_PHONE_STATE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    presenter.setPauseOnRinging(false)
                }
                return
            }
            else -> {
            }
        }
    }

    /**
     * The main menu, which holds the right-drawer action, is inflated only while the server
     * manager is not visible. Drawer events invalidate the menu so this choice is re-evaluated.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val fragmentManager = supportFragmentManager
        val currentFragment = fragmentManager
                .findFragmentByTag(ServerManagerFragment::class.java.name)
        if (currentFragment == null || !currentFragment.isVisible) {
            menuInflater.inflate(R.menu.menu_main, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Closes the right drawer first, then the left; only when both are closed does it open
            // the left drawer.
            android.R.id.home -> {
                if (findViewById<DrawerLayout>(R.id.main_drawer_layout).isDrawerOpen(Gravity.END)) {
                    findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(Gravity.END)
                } else if (findViewById<DrawerLayout>(R.id.main_drawer_layout).isDrawerOpen(Gravity.START)) {
                    findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(Gravity.START)
                } else {
                    findViewById<DrawerLayout>(R.id.main_drawer_layout).openDrawer(Gravity.START)
                }
                return true
            }
            // Closes the left drawer if it is open, then toggles the right drawer.
            R.id.action_right_nav -> {
                if (findViewById<DrawerLayout>(R.id.main_drawer_layout).isDrawerOpen(Gravity.START)) {
                    findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(Gravity.START)
                }
                if (findViewById<DrawerLayout>(R.id.main_drawer_layout).isDrawerOpen(Gravity.END)) {
                    findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(Gravity.END)
                } else {
                    findViewById<DrawerLayout>(R.id.main_drawer_layout).openDrawer(Gravity.END)
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        presenter.initializeService()

        checkPermissions()

        // getThemeResId is hidden, so the current theme is read via reflection
        try {
            val themeResIdMethod = ContextThemeWrapper::class.java
                    .getMethod("getThemeResId")
            themeResIdMethod.isAccessible = true
            val themeResId = themeResIdMethod.invoke(this) as Int
            presenter.checkTheme(themeResId)
        } catch (e: NoSuchMethodException) {
            Timber.d("Failed to get theme resource ID", e)
        } catch (e: IllegalAccessException) {
            Timber.d("Failed to get theme resource ID", e)
        } catch (e: IllegalArgumentException) {
            Timber.d("Failed to get theme resource ID", e)
        } catch (e: InvocationTargetException) {
            Timber.d("Failed to get theme resource ID", e)
        }
    }

    /**
     * Open drawers are closed before any navigation. The first launch pushes two entries, for the
     * remote and the file browser, so popping only above two keeps both containers filled.
     * Example: with three entries one is popped, and with two the task moves to the background.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.main_drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(Gravity.START)
        } else if (findViewById<DrawerLayout>(R.id.main_drawer_layout).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(Gravity.END)
        } else if (supportFragmentManager.backStackEntryCount > 2) {
            supportFragmentManager.popBackStack()
        } else {
            moveTaskToBack(true)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so onRestoreInstanceState can put back a title that the presenter set at runtime.
        outState.putString(PERSIST_TOOLBAR_TITLE_KEY, mToolbar?.title.toString())
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (mToolbar != null) {
            mToolbar!!.title = savedInstanceState.getString(PERSIST_TOOLBAR_TITLE_KEY)
        }
        super.onRestoreInstanceState(savedInstanceState)
    }


    override fun onDestroy() {
        // Stops the service, unregisters the receiver registered in onCreate and dismisses the
        // cached dialog so its window does not outlive the activity.
        presenter.stopWaveService()

        if (mRingPermDialog != null) {
            mRingPermDialog!!.dismiss()
        }

        unregisterReceiver(mStopServiceReceiver)

        super.onDestroy()
    }

    override fun setToolbarTitle(title: String) {
        if (mToolbar != null) {
            mToolbar!!.title = title
        }
    }

    override fun lockRightDrawer() {
        findViewById<DrawerLayout>(R.id.main_drawer_layout)
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END)
    }

    override fun unlockRightDrawer() {
        findViewById<DrawerLayout>(R.id.main_drawer_layout)
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END)
    }

    override fun setKeepScreenOn() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun setDontKeepScreenOn() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Starts SettingsActivity with ACTION_CLOSE first, so the tutorial is started last and ends up
     * on top.
     */
    override fun startFirstRunTutorial() {
        val closeIntent = Intent(this, SettingsActivity::class.java)
        closeIntent.action = SettingsActivity.ACTION_CLOSE
        startActivity(closeIntent)

        val tutorialIntent = Intent(this,
                TutorialActivity::class.java)
        startActivity(tutorialIntent)
    }

    override fun goToRemote() {
        // Pops only the top entry, which returns to the remote when the server manager is on top
        // of it.
        supportFragmentManager.popBackStack()
    }

    companion object {

        val PERSIST_TOOLBAR_TITLE_KEY = "toolbar_title"
        /**
         * Intent action that onCreate checks on a fresh start to open the server manager.
         */
        val ACTION_SERVER_MANAGER = "action_server_manager"

        /**
         * onRequestPermissionsResult only acts on results that carry this request code.
         */
        val PERMISSIONS_REQUEST_READ_PHONE_STATE = 4536
    }
}
