package com.xm.yueyueplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.YueDianTaiSpecialActivity;
import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyueplayer.personal.UserInfoActivityTest;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_personal_dynamic;
import com.xml.yueyueplayer.personal.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** 乐电台 from the menu: 乐榜, 动态, 周边 and 用户榜. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneTabHost.class, PhoneTabHost.PhoneTabSpec.class })
public class Fragment_DianTaiTest {

	@Test
	public void fourTabs() {
		Host host = new Host();
		// the stored location is user 24's place (40.14, 116.64)
		AppManager am = (AppManager) RuntimeEnvironment.getApplication();
		// Arguments are city, longitude, then latitude, as strings. 周边 orders users by distance
		// from this stored place.
		am.setLocationInSP(am, "北京", "116.6400", "40.1400");
		Activity main = Fragment_jingxuanTest.menu(host, R.id.iv_main_yuediantai);
		assertTrue(host.texts(), host.texts().contains("乐·电台"));
		// 乐榜: song lists grouped by date; a date opens that day's lists
		ListView list = Fragment_jingxuanTest.listWithMore(host, 2);
		list.getChildAt(1).findViewById(R.id.rel_recommend_time).performClick();
		Intent day = Fragment_jingxuanTest.nextStarted();
		assertEquals(YueDianTaiSpecialActivity.class.getName(), day.getComponent().getClassName());
		// The date extra chooses which day's lists the special screen loads.
		assertTrue(day.getStringExtra("date").length() > 0);
		// 动态: the same grouping, its list sized inside the tab
		Fragment_jingxuanTest.tab(host, 1);
		list = Fragment_jingxuanTest.listWithMore(host, 2);
		// A non-zero height shows the list was measured inside the tab, not left collapsed.
		assertTrue(list.getChildAt(1).getHeight() > 0);
		// 周边: the nearest user's list first
		Fragment_jingxuanTest.tab(host, 2);
		GridView grid = (GridView) main.findViewById(R.id.innerGridView);
		for (int i = 0; i < 50 && grid.getCount() == 0; i++) host.idle(100);
		host.idle(200);
		// With the stored place, the nearest user sorts to the first cell.
		assertTrue(host.texts(), Host.texts(grid.getChildAt(0)).contains("秦明轩"));
		// 用户榜: hot users on two pages; coming back to it and pulling again adds none twice
		Fragment_jingxuanTest.tab(host, 3);
		list = Fragment_jingxuanTest.listWithMore(host, 20);
		Fragment_jingxuanTest.pull(host, 10);
		int users = Fragment_jingxuanTest.listWithMore(host, 21).getCount();
		// Pausing and resuming must not add already loaded users again, so the next pull leaves
		// the count unchanged.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		Fragment_jingxuanTest.pull(host, 3);
		assertEquals(users, list.getCount());
		// the header row opens nothing, a user row opens that user's page
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Row 0 is the header; clicking it starts no activity.
		assertNull(Fragment_jingxuanTest.nextStarted());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity user = host.follow(1000);
		assertEquals(UserInfoActivity.class, user.getClass());
		assertEquals("任怡志", ((UserInfo) user.getIntent().getSerializableExtra(Constant.USER)).getUserName());
		// 赞 on a dynamic there, with nobody logged in, asks for a login
		ListView dynamics = UserInfoActivityTest.dynamics(user);
		// Waits until the dynamics list wraps Adapter_personal_dynamic, meaning the dynamics have
		// loaded; position 1 is then the first dynamic after the header.
		for (int i = 0; i < 50 && !(dynamics.getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) dynamics.getAdapter()).getWrappedAdapter() instanceof Adapter_personal_dynamic); i++) host.idle(100);
		dynamics.getAdapter().getView(1, null, dynamics).findViewById(R.id.linearlayout_praise).performClick();
		// With nobody logged in, 赞 only toasts and sends nothing.
		assertEquals("请先登录!!!", ShadowToast.getTextOfLatestToast());
	}
}
