/*
 * Connects TutorialFragment's view fields to the views inside its inflated layout: the constructor
 * looks up each view by id and type, and unbind releases the fragment reference.
 */
package com.fenririx.waveplayersremote.ui.tutorial

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.fenririx.waveplayersremote.R

// ButterKnife finds this class by the name "<target class name>_ViewBinding"
class `TutorialActivity$TutorialFragment_ViewBinding`(private var target: TutorialActivity.TutorialFragment?, view: View) : Unbinder {

    /**
     * Each lookup fails if the view is absent or has the wrong type. mShPrefs is not set here
     * because it comes from injection.
     */
    init {
        target!!.mRadioGroup = Utils.findRequiredViewAsType(view, R.id.tutorial_RadioGroup, "field 'mRadioGroup'",
                RadioGroup::class.java)
        target!!.mImageView = Utils.findRequiredViewAsType(view, R.id.tutorial_screen_imageView, "field 'mImageView'",
                ImageView::class.java)
        target!!.mDescriptionTextView = Utils.findRequiredViewAsType(view, R.id.tutorial_description_textView,
                "field 'mDescriptionTextView'", TextView::class.java)
        target!!.mTitleTextView = Utils.findRequiredViewAsType(view, R.id.tutorial_title_textView, "field 'mTitleTextView'",
                TextView::class.java)
        target!!.mButton = Utils.findRequiredViewAsType(view, R.id.tutorial_button, "field 'mButton'", Button::class.java)
    }

    override fun unbind() {
        // A second call throws, because the first call has already cleared target.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
    }
}
