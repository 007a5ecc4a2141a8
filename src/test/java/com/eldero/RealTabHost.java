package com.eldero;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, whose default shadow keeps tabs in a list of its
 * own and leaves the TabWidget empty (the community and topic pages style their tab views).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The same for its tab specs. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
