/*
 * Starts from the logged-in user's page and taps its counts rows. Row 1 leads to UserFansActivity,
 * where the first fan's name, visible sex icon and tap into that fan's UserInfoActivity are
 * checked. Row 0 leads to UserStoreActivity, whose first day opens UserStore_subActivity; its
 * first grid item must start either PlayMainActivity with a Song or UserGeDan_GeDanActivity with a
 * SongList. Lists fill from the server asynchronously, so each step polls with host.idle before
 * asserting.
 */
package com.xm.yueyueplayer.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.PlayMainActivity;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lists of my page: fans (UserFansActivity) and favourites (UserStoreActivity → UserStore_subActivity). */
@RunWith(RobolectricTestRunner.class)
public class UserFansActivityTest {

	/** Fans: each row shows the fan's name and sex (the server's "sex"), and opens the fan's page. */
	@Test
	public void fansShowNameAndSexAndOpenTheFansPage() {
		Host host = new Host();
		Activity me = UserInfoActivityTest.openMyPage(host);
		// Row 1 of the counts list is 粉丝.
		UserInfoActivityTest.row(me, 1).performClick();
		Activity fans = host.follow(1000);
		assertEquals(UserFansActivity.class, fans.getClass());
		ListView list = (ListView) fans.findViewById(android.R.id.list);
		// Until the fans load, item 0 is not an UnLoginUserInfo; this polls up to 50 rounds for
		// it.
		for (int i = 0; i < 50 && !(list.getAdapter().getItem(0) instanceof UnLoginUserInfo); i++) host.idle(100);
		assertTrue(list.getAdapter().getCount() >= 5);
		UnLoginUserInfo first = (UnLoginUserInfo) list.getAdapter().getItem(0);
		// A fresh row is built from the adapter with no recycled view, so it does not depend on
		// what is laid out on screen.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(first.getUserName(), ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.image_usersex).getVisibility());
		list.performItemClick(row, 0, 0);
		Activity page = host.follow(1000);
		// The opened page must belong to the tapped fan, compared by yueyueId.
		assertEquals(first.getYueyueId(), ((UserInfoActivity) page).getUserInfo().getYueyueId());
	}

	/** Favourites: a day's row opens its items, and an item opens its song list page or plays its song. */
	@Test
	public void favouritesOpenTheDayAndItsItem() {
		Host host = new Host();
		Activity me = UserInfoActivityTest.openMyPage(host);
		// Row 0 of the counts list is 收藏.
		UserInfoActivityTest.row(me, 0).performClick();
		Activity store = host.follow(1000);
		assertEquals(UserStoreActivity.class, store.getClass());
		ListView days = (ListView) store.findViewById(R.id.common_listview_lv);
		// The count includes a header row, so reaching 2 means the header plus at least one day.
		for (int i = 0; i < 50 && days.getCount() < 2; i++) host.idle(100);
		host.idle(200);
		assertTrue("header and a day", days.getCount() >= 2);
		// Position 1 is the first day, because position 0 is the header.
		days.performItemClick(null, 1, 1);
		Activity day = host.follow(1000);
		assertEquals(UserStore_subActivity.class, day.getClass());
		GridView items = (GridView) day.findViewById(R.id.common_grideview);
		assertTrue(items.getCount() > 0);
		items.performItemClick(null, 0, 0);
		// A favourite can be either a song or a song list, so both targets are accepted: a song
		// must open the player with its Song, and anything else must open the song-list page with
		// a SongList under PERSONAL_DYNAMIC_INFO.
		Intent opened = shadowOf(day).getNextStartedActivity();
		String type = opened.getComponent().getClassName();
		if (type.equals(PlayMainActivity.class.getName())) {
			assertTrue(opened.getSerializableExtra("Song") instanceof Song);
		} else {
			assertEquals(UserGeDan_GeDanActivity.class.getName(), type);
			assertTrue(opened.getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO) instanceof SongList);
		}
	}
}
