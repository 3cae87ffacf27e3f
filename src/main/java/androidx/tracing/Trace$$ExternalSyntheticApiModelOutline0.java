/*
 * Static helpers that each either construct an Android platform object or forward one call to a
 * platform or widget method, except m_3, which does nothing. They share no state, so they can be
 * called in any order.
 */
package androidx.tracing;

import android.app.Notification;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.loader.ResourcesLoader;
import android.media.session.MediaSessionManager;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * Passes the string and both ints to the constructor unchanged and in the same order.
     */
    public static MediaSessionManager.RemoteUserInfo m(String str, int i, int i2) {
        return new MediaSessionManager.RemoteUserInfo(str, i, i2);
    }

    public static Notification.DecoratedMediaCustomViewStyle m() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static ResourcesLoader m_2() {
        return new ResourcesLoader();
    }

    public static void m(EditorInfo editorInfo, String[] strArr) {
        // Stores the caller's array itself rather than a copy, so later edits to strArr show
        // through contentMimeTypes.
        editorInfo.contentMimeTypes = strArr;
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void m_3() {
    }

    public static void m(ViewPager2 viewPager2, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        // Forwards all six arguments unchanged and in the same order.
        viewPager2.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    public static WindowInsets m(DrawerLayout drawerLayout) {
        // Returns whatever the view reports, which can be null while the drawer is not attached to
        // a window.
        return drawerLayout.getRootWindowInsets();
    }

    public static void m(AppBarLayout appBarLayout, boolean z) {
        appBarLayout.setKeyboardNavigationCluster(z);
    }
}
