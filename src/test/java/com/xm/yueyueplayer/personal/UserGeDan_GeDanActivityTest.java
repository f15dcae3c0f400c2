package com.xm.yueyueplayer.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.fragment.Fragment_jingxuanTest;
import com.xm.yueyueplayer.fragment.PhoneTabHost;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.svc.DownService;
import com.xm.yueyueplayer.svc.PlayerService;
import com.xm.yueyueplayer.DownManagerActivity;
import com.xml.yueyueplayer.personal.dialogs.Dialog_share;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A song list's page, opened from 乐电台's 乐榜 as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneTabHost.class, PhoneTabHost.PhoneTabSpec.class })
public class UserGeDan_GeDanActivityTest {

	@Test
	public void playAllDownloadAllCollectShareComment() {
		Host host = new Host();
		// The favourites query below asks for user 1, so this assumes the login is as user 1.
		host.login();
		host.current.findViewById(R.id.iv_main_yuediantai).performClick();
		ListView days = Fragment_jingxuanTest.listWithMore(host, 2);
		// a day of the seeded lists (lists that other runs create today may be empty)
		int row = 1;
		while (!Host.texts(days.getChildAt(row)).contains("2013")) row++;
		// The left image of the first pair in that day's row opens that song list's page.
		days.getChildAt(row).findViewById(R.id.img_recommend_first_left).performClick();
		Activity page = host.follow(1000);
		assertEquals(UserGeDan_GeDanActivity.class, page.getClass());
		// The list handed to the page; its title and id are checked against the favourites and the
		// comment screen later.
		SongList shown = (SongList) page.getIntent().getSerializableExtra(Constant.PERSONAL_DYNAMIC_INFO);
		ListView songs = (ListView) page.findViewById(R.id.common_listview_lv);
		// The count includes the header and the footer; wait up to 5 s for songs, then let the
		// rows settle.
		for (int i = 0; i < 50 && songs.getAdapter().getCount() < 4; i++) host.idle(100);
		host.idle(300);
		// the list's header (top of the page) and footer (play all, download all)
		int last = songs.getAdapter().getCount() - 1;
		// These rows are built apart from the list; the test relies on their buttons reaching the
		// page and on this header's count text being the one that updates.
		View head = songs.getAdapter().getView(0, null, songs), foot = songs.getAdapter().getView(last, null, songs);
		TextView plays = (TextView) head.findViewById(R.id.tv_gedan_play);
		// play all: every song goes to the player's list, and the play count goes up by one
		int before = Integer.parseInt(plays.getText().toString());
		int queued = PlayerService.getPlayList().getSongList().size();
		foot.findViewById(R.id.btn_gedan_PlayAll).performClick();
		int added = PlayerService.getPlayList().getSongList().size() - queued;
		assertTrue(added > 0);
		// The toast names the exact number added, e.g. a queue growing from 3 to 13 songs gives
		// "成功添加10首".
		assertEquals("成功添加" + added + "首", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 30 && plays.getText().toString().equals(before + ""); i++) host.idle(100);
		assertEquals(before + 1 + "", plays.getText().toString());
		// download all: the download service (unless already running), then the download manager
		Application app = RuntimeEnvironment.getApplication();
		// Each call removes one recorded start; draining them makes the next read this click's
		// start.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		((TextView) foot.findViewById(R.id.btn_gedan_DownAll)).performClick();
		Intent down = shadowOf(app).getNextStartedService();
		// When DownService.isFlag is set no new start is needed, and the short-circuit leaves
		// down, possibly null, unread.
		assertTrue(DownService.isFlag || DownService.class.getName().equals(down.getComponent().getClassName()));
		assertEquals(DownManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// the downloads themselves belong to the download screens' tests: their services are not run here
		while (shadowOf(app).getNextStartedService() != null) {
		}
		// collect: the server then holds the list among user 1's favourites
		page.findViewById(R.id.iv_common_top_search).performClick();
		// The play-all toast is still the latest here, so the text is never null; 收藏失败 also ends
		// the wait but fails below.
		for (int i = 0; i < 30 && !ShadowToast.getTextOfLatestToast().matches("收藏成功|已存在|收藏失败"); i++) host.idle(100);
		// 已存在 is accepted because an earlier run may already have collected this list.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("收藏成功|已存在"));
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("userid", "1"));
		// Asks the server directly, so the check does not depend on the app's own list.
		ActionValue favors = DataFetcher.getInstance().invokePost(
				"http://www.musicservice.example/MusicDataInt/social/findFavor.action?", p);
		assertTrue(favors.getResult().contains(shown.getSongListTitle()));
		// share opens the share dialog; comment opens the comments of this list
		head.findViewById(R.id.iv_gedan_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof Dialog_share);
		// Closed so the comment button is tapped with no dialog on top.
		ShadowDialog.getLatestDialog().dismiss();
		head.findViewById(R.id.iv_gedan_comment).performClick();
		Intent comments = shadowOf(app).getNextStartedActivity();
		assertEquals(UserGeDan_pinglunActivity.class.getName(), comments.getComponent().getClassName());
		// The default -1 can never equal a real list id, so a missing extra fails.
		assertEquals(shown.getSongListId(), comments.getIntExtra("albumID", -1));
		assertEquals("songlist", comments.getStringExtra("commentType"));
	}
}
