package com.xm.yueyueplayer.fragment;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host part: Robolectric's own TabHost shadow keeps the tabs to itself (none reach the TabWidget,
 * whose height then stays 0). This shadow implements nothing, so a TabHost runs its real code as
 * on a phone. Used by the 精选 and 乐电台 tests through @Config(shadows = {PhoneTabHost.class, PhoneTabHost.PhoneTabSpec.class}).
 */
@Implements(TabHost.class)
public class PhoneTabHost extends ShadowViewGroup {
	/** The same for its TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class PhoneTabSpec {
	}
}
