/*
 * Runs a paged tutorial whose first page lets the user pick MPC-HC or VLC, and whose later pages
 * explain the chosen player. The activity owns a ViewPager fed by TutorialPagerAdapter, which
 * creates one TutorialFragment per position and sizes the pager from the stored player preference.
 * Each fragment reads the same SharedPreferences key to decide what its page shows. A player pick
 * goes from the fragment back to the activity through TutorialFragmentInteractionListener, and the
 * activity stores it and recreates itself so that the page count and content are rebuilt. The
 * first-run flag is cleared by the skip button, the back key and the last page's server button.
 */
package com.fenririx.waveplayersremote.ui.tutorial

import android.app.Fragment
import android.app.FragmentManager
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.legacy.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.google.android.material.tabs.TabLayout
import com.fenririx.waveplayersremote.R
import com.fenririx.waveplayersremote.WavePlayersRemoteApplication
import com.fenririx.waveplayersremote.ui.main.MainActivity
import com.fenririx.waveplayersremote.utils.ThemeUtils

import javax.inject.Inject

class TutorialActivity : AppCompatActivity(), TutorialFragmentInteractionListener, ViewPager.OnPageChangeListener {

    /**
     * Injected in onCreate before any preference read; holds the player choice and the first-run
     * flag shared with the fragments.
     */
    @Inject
    internal lateinit var mShPrefs: SharedPreferences
    @BindView(R.id.tutorial_tab_layout)
    internal lateinit var mTabLayout: TabLayout
    @BindView(R.id.tutorial_viewPager)
    internal lateinit var mViewPager: ViewPager
    @BindView(R.id.pager_left_arrow_imageView)
    internal lateinit var mLeftArrow: ImageView
    @BindView(R.id.pager_right_arrow_imageView)
    internal lateinit var mRightArrow: ImageView
    @BindView(R.id.tutorial_toolbar)
    internal lateinit var mToolbar: Toolbar
    /**
     * Assigned in onCreate; onPageSelected dereferences it with !!, relying on that order.
     */
    private var mTutorialPagerAdapter: TutorialPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated views use it.
        ThemeUtils.onActivityCreateSetTheme(this)
        (application as WavePlayersRemoteApplication).component.inject(this)
        setContentView(R.layout.activity_tutorial)
        // Binding must follow setContentView, otherwise the @BindView views do not exist yet.
        ButterKnife.bind(this)
        // The pager opens on page 0, where there is nothing to the left, so the left arrow starts
        // greyed out; later updates come from onPageSelected.
        mLeftArrow.setImageResource(R.drawable.ic_keyboard_arrow_left_greyed_out_48px)
        // ViewPager clamps currentItem to the valid range, so tapping an arrow at either end
        // leaves the page unchanged.
        mLeftArrow.setOnClickListener({ mViewPager.currentItem = mViewPager.currentItem - 1 })
        mRightArrow.setOnClickListener({ mViewPager.currentItem = mViewPager.currentItem + 1 })
        mToolbar.title = getString(R.string.app_name) + " " + getString(R.string.tutorial_toolbar_title_end)
        setSupportActionBar(mToolbar)
        mViewPager.addOnPageChangeListener(this)
        // setupWithViewPager follows later adapter changes by default, so attaching the adapter a
        // few lines later still fills the tabs.
        mTabLayout.setupWithViewPager(mViewPager)
        // Uses the framework fragmentManager, matching the android.app.Fragment pages and the
        // legacy FragmentPagerAdapter.
        mTutorialPagerAdapter = TutorialPagerAdapter(application as WavePlayersRemoteApplication, fragmentManager)
        mViewPager.adapter = mTutorialPagerAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in onCreate.
        mViewPager.removeOnPageChangeListener(this)
    }

    override fun onBackPressed() {
        val firstRunPrefsKey = getString(R.string.pref_first_run_key)
        // Only writes when the flag is still true; either way, leaving with back marks the
        // tutorial as seen.
        if (mShPrefs.getBoolean(firstRunPrefsKey, resources.getBoolean(R.bool.pref_first_run_default))) {
            mShPrefs
                    .edit()
                    .putBoolean(firstRunPrefsKey, false)
                    .apply()
        }
        super.onBackPressed()
    }

    /**
     * Values other than the two known player strings are ignored. Recreating the activity makes
     * the adapter recount pages (5 for MPC-HC, 6 otherwise) and rebuild every fragment with the
     * new player's content.
     */
    override fun onPlayerPrefChanged(newPrefPlayer: String) {
        if (newPrefPlayer == getString(R.string.pref_player_mpc_hc)) {
            mShPrefs
                    .edit()
                    .putString(getString(R.string.pref_player_key), getString(R.string.pref_player_mpc_hc))
                    .apply()
            recreate()
        } else if (newPrefPlayer == getString(R.string.pref_player_vlc)) {
            mShPrefs
                    .edit()
                    .putString(getString(R.string.pref_player_key), getString(R.string.pref_player_vlc))
                    .apply()
            recreate()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Reads mViewPager.currentItem rather than position. Example: with MPC-HC the count is 5, so
     * item 0 greys the left arrow, item 4 greys the right one, and items 1 to 3 show both white.
     */
    override fun onPageSelected(position: Int) {
        if (mViewPager.currentItem <= 0) {
            mLeftArrow.setImageResource(R.drawable.ic_keyboard_arrow_left_greyed_out_48px)
            mRightArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_white_48px)
        } else if (mViewPager.currentItem >= mTutorialPagerAdapter!!.getCount() - 1) {
            mLeftArrow.setImageResource(R.drawable.ic_keyboard_arrow_left_white_48px)
            mRightArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_greyed_out_48px)
        } else {
            mLeftArrow.setImageResource(R.drawable.ic_keyboard_arrow_left_white_48px)
            mRightArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_white_48px)
        }

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Builds one tutorial page; its section number comes from the arguments bundle set in
     * newInstance, and its content from that number together with the stored player.
     */
    class TutorialFragment : Fragment() {
        @Inject
        internal lateinit var mShPrefs: SharedPreferences
        @BindView(R.id.tutorial_RadioGroup)
        internal lateinit var mRadioGroup: RadioGroup
        @BindView(R.id.tutorial_screen_imageView)
        internal lateinit var mImageView: ImageView
        @BindView(R.id.tutorial_description_textView)
        internal lateinit var mDescriptionTextView: TextView
        @BindView(R.id.tutorial_title_textView)
        internal lateinit var mTitleTextView: TextView
        @BindView(R.id.tutorial_button)
        internal lateinit var mButton: Button

        /**
         * Injection and binding happen before any field is used. Page 0 is the player chooser;
         * pages 1 and up depend on the player preference. If the stored player matches neither
         * known value, pages after 0 keep the layout's defaults.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            (activity.application as WavePlayersRemoteApplication).component.inject(this)
            val rootView = inflater.inflate(R.layout.fragment_tutorial, container, false)
            ButterKnife.bind(this, rootView)
            // Both flags compare the same stored value, so at most one of them is true.
            val isPlayerSetToMpcHc = mShPrefs.getString(getString(R.string.pref_player_key), getString(R.string.pref_player_default)) == getString(R.string.pref_player_mpc_hc)
            val isPlayerSetToVlc = mShPrefs.getString(getString(R.string.pref_player_key), getString(R.string.pref_player_default)) == getString(R.string.pref_player_vlc)

            with(arguments.getInt(ARG_SECTION_NUMBER)) {
                if (this == 0) { //first screen of tutorial
                    val firstRunPrefsKey = getString(R.string.pref_first_run_key)
                    // The welcome title appears only while the first-run flag is set.
                    if (mShPrefs.getBoolean(firstRunPrefsKey, resources.getBoolean(R.bool.pref_first_run_default))) {
                        mTitleTextView.visibility = View.VISIBLE
                        mTitleTextView.setText(R.string.tutorial_welcome_title)
                    } else {
                        mTitleTextView.visibility = View.GONE
                    }
                    mButton.setText(R.string.tutorial_button_skip_tutorial)
                    // Skipping clears the first-run flag and closes the tutorial.
                    mButton.setOnClickListener {
                        mShPrefs.edit()
                                .putBoolean(firstRunPrefsKey, false)
                                .apply()
                        activity.finish()
                    }
                    mDescriptionTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    mDescriptionTextView.setText(getString(R.string.tutorial_description_0))
                    mImageView.visibility = View.GONE
                    mRadioGroup.visibility = View.VISIBLE
                    val radioButtonMpc: RadioButton = mRadioGroup.findViewById(R.id.radio_mpc)
                    radioButtonMpc.setOnClickListener {
                        // On first run, choosing a player closes the tutorial; in every case the
                        // choice is still reported to the host activity, which must implement
                        // TutorialFragmentInteractionListener for this cast to succeed.
                        if (mShPrefs.getBoolean(firstRunPrefsKey, resources.getBoolean(R.bool.pref_first_run_default))) {
                            activity.finish()
                        }
                        (activity as TutorialFragmentInteractionListener).onPlayerPrefChanged(getString(R.string.pref_player_mpc_hc))

                    }
                    val radioButtonVlc: RadioButton = mRadioGroup.findViewById(R.id.radio_vlc)
                    radioButtonVlc.setOnClickListener {
                        if (mShPrefs.getBoolean(firstRunPrefsKey, resources.getBoolean(R.bool.pref_first_run_default))) {
                            activity.finish()
                        }
                        (activity as TutorialFragmentInteractionListener).onPlayerPrefChanged(getString(R.string.pref_player_vlc))
                    }
                    // Pre-checks the radio button matching the stored player; neither is checked
                    // if the value matches neither.
                    if (isPlayerSetToMpcHc) {
                        radioButtonMpc.isChecked = true
                        radioButtonVlc.isChecked = false
                    } else if (isPlayerSetToVlc) {
                        radioButtonMpc.isChecked = false
                        radioButtonVlc.isChecked = true
                    }
                } else if (isPlayerSetToMpcHc) {
                    mRadioGroup.visibility = View.GONE
                    mDescriptionTextView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                    mButton.visibility = View.GONE
                    mTitleTextView.visibility = View.VISIBLE
                    when (this) {
                        1 -> {
                            mImageView.setImageResource(R.drawable.mpc_tutorial_1)
                            mDescriptionTextView.setText(getString(R.string.tutorial_desc_mpc1))
                            mTitleTextView.setText(R.string.tutorial_middle_screens_title)
                        }
                        2 -> {
                            mImageView.setImageResource(R.drawable.mpc_tutorial_2)
                            mDescriptionTextView.setText(getString(R.string.tutorial_desc_mpc2))
                            mTitleTextView.setText(R.string.tutorial_middle_screens_title)
                        }
                        // Second-to-last MPC-HC page; its button opens WaveTutorialActivity.
                        3 -> {
                            mImageView.setImageResource(R.drawable.tutorial_second_last_screen)
                            mDescriptionTextView.setText(getString(R.string.tutorial_desc_mpc3))
                            mButton.visibility = View.VISIBLE
                            mButton.setText(R.string.tutorial_wave_exercise_button_text)
                            mButton.setOnClickListener {
                                startActivity(Intent(activity, WaveTutorialActivity::class.java))
                            }
                            mTitleTextView.setText(R.string.tutorial_second_last_screen_title)
                        }
                        4 -> { // last screen
                            mImageView.visibility = View.GONE
                            mDescriptionTextView.setText(getString(R.string.tutorial_desc_mpc4))
                            mTitleTextView.setText(R.string.tutorial_end_screen_title)
                            initButtonFindServer()
                        }
                    }

                } else if (isPlayerSetToVlc) {
                    mRadioGroup.visibility = View.GONE
                    mButton.visibility = View.GONE
                    mDescriptionTextView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                    mTitleTextView.visibility = View.VISIBLE
                    when (this) {
                        1 -> {
                            mImageView.setImageResource(R.drawable.vlc_tutorial_1)
                            mDescriptionTextView.setText(getString(R.string.tutorial_desc_vlc1))
                            mTitleTextView.setText(R.string.tutorial_middle_screens_title)
                        }
                        2 -> {
                            mImageView.setImageResource(R.drawable.vlc_tutorial_2)
                            mDescriptionTextView.setText(getString(R.string.tutorial_desc_vlc2))
                            mTitleTextView.setText(R.string.tutorial_middle_screens_title)
                        }
                        3 -> {
                            mImageView.setImageResource(R.drawable.vlc_tutorial_3)
                            mDescriptionTextView.setText(getString(R.string.tutorial_desc_vlc3))
                            mTitleTextView.setText(R.string.tutorial_middle_screens_title)
                        }
                        4 -> {
                            mImageView.setImageResource(R.drawable.tutorial_second_last_screen)
                            mDescriptionTextView.setText(getString(R.string.tutorial_desc_vlc4))
                            mTitleTextView.setText(R.string.tutorial_second_last_screen_title)
                            mButton.visibility = View.VISIBLE
                            mButton.setText(R.string.tutorial_wave_exercise_button_text)
                            mButton.setOnClickListener({ startActivity(Intent(activity, WaveTutorialActivity::class.java)) })
                        }
                        5 -> { // last screen
                            mImageView.visibility = View.GONE
                            mDescriptionTextView.setText(getString(R.string.tutorial_desc_vlc5))
                            mTitleTextView.setText(R.string.tutorial_end_screen_title)
                            initButtonFindServer()
                        }
                    }
                }
            }
            return rootView
        }

        /**
         * Shared by the last page of both players. The button opens MainActivity with
         * ACTION_SERVER_MANAGER and then clears the first-run flag; this activity is not finished
         * here.
         */
        private fun initButtonFindServer() {
            mButton.visibility = View.VISIBLE
            mButton.setText(R.string.tutorial_button_find_server)
            mButton.setOnClickListener({
                val mainActivityIntent = Intent(activity, MainActivity::class.java)
                mainActivityIntent.action = MainActivity.ACTION_SERVER_MANAGER
                startActivity(mainActivityIntent)
                val firstRunPrefsKey = getString(R.string.pref_first_run_key)
                mShPrefs
                        .edit()
                        .putBoolean(firstRunPrefsKey, false)
                        .apply()
            })
        }

        companion object {
            /**
             * The fragment argument representing the section number for a fragment.
             */
            private val ARG_SECTION_NUMBER = "section_number"

            /**
             * Returns a new instance of this fragment for the given section
             * number.
             */
            fun newInstance(sectionNumber: Int): TutorialFragment {
                // Passing the section through arguments rather than a field means the framework
                // can restore it when it recreates the fragment.
                val fragment = TutorialFragment()
                val args = Bundle()
                args.putInt(ARG_SECTION_NUMBER, sectionNumber)
                fragment.arguments = args
                return fragment
            }
        }
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    class TutorialPagerAdapter(private val app: WavePlayersRemoteApplication, fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Injected in init, so getCount can read the player preference as soon as the pager asks
         * for it.
         */
        @Inject
        internal lateinit var mShPrefs: SharedPreferences

        init {
            app.component.inject(this)
        }


        /**
         * The position is used directly as the section number: 0 is the chooser page, and higher
         * positions are the player-specific pages.
         */
        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            return TutorialFragment.newInstance(position)
        }

        /**
         * The preference is read on every call, not cached. MPC-HC gives 5 pages (0 to 4); any
         * other value, including the default, gives 6 (0 to 5).
         */
        override fun getCount(): Int {
            val isPlayerSetToMpcHc = mShPrefs.getString(app.getString(R.string.pref_player_key), app.getString(R.string.pref_player_default)) == app.getString(R.string.pref_player_mpc_hc)
            return if (isPlayerSetToMpcHc) {
                5
            } else {
                6
            }

        }

    }
}
