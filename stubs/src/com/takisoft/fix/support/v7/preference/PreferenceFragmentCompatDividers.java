// Stand-in for the preference-v7 fix library's PreferenceFragmentCompatDividers, on androidx's
// PreferenceFragmentCompat: subclasses build their screen in onCreatePreferencesFix.
package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public abstract class PreferenceFragmentCompatDividers extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, String rootKey) {
        onCreatePreferencesFix(savedInstanceState, rootKey);
    }

    public abstract void onCreatePreferencesFix(@Nullable Bundle savedInstanceState, String rootKey);

    // androidx draws its divider between preferences (see setDivider); flags 0 ask for none.
    public void setDividerPreferences(int flags) {
        if (flags == 0) {
            setDivider(null);
        }
    }

    // Callers read the result as a Preference, as findPreference gave it before androidx.
    @Override
    @NonNull
    public Preference findPreference(CharSequence key) {
        return super.findPreference(key);
    }
}
