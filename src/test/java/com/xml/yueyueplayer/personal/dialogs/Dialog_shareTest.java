package com.xml.yueyueplayer.personal.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.personal.UserInfoActivityTest;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share dialog of the song-list page (opened from a song list in my dynamics). */
@RunWith(RobolectricTestRunner.class)
public class Dialog_shareTest {

	/** Logs in, opens a song list from my dynamics, taps its share button and picks the dialog's row. */
	private static Activity shareRow(Host host, int row) {
		Activity page = UserInfoActivityTest.openSongListPage(host);
		page.findViewById(R.id.iv_gedan_share).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.common_listview_lv)).performItemClick(null, row, row);
		return host.follow(1000);
	}

	private static void send(Host host, Activity share, String text) {
		// Clears toasts so that the one checked after sending comes from this send.
		ShadowToast.reset();
		((EditText) share.findViewById(R.id.edit_say)).setText(text);
		share.findViewById(R.id.tv_common_top_infobar_subtitle).performClick();
		// Waits up to 5 s for the screen to finish. Callers judge success by the toast, not here.
		for (int i = 0; i < 50 && !share.isFinishing(); i++) host.idle(100);
	}

	/** 分享给大家: the typed text goes to the server with the share, and the share tops my dynamics. */
	@Test
	public void shareToEveryoneKeepsTheTypedText() {
		Host host = new Host();
		Activity share = shareRow(host, 0);
		assertEquals(ShareActivity.class, share.getClass());
		// The time makes the text unique, so finding it on the server at the end proves this send
		// rather than an earlier run.
		String text = "大家听听 " + System.nanoTime();
		send(host, share, text);
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
		AppManager app = (AppManager) RuntimeEnvironment.getApplication();
		String top = app.getPersonalDynamic_arrayList().get(0).getAction();
		assertTrue(top, top.startsWith("分享了"));

		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("userid", "1"));
		p.add(new BasicNameValuePair("page", "1"));
		// The ciphertext field is the current time in milliseconds, as text, encoded by
		// Base64Coder.
		p.add(new BasicNameValuePair("ciphertext", Base64Coder.encode(System.currentTimeMillis() + "")));
		ActionValue mine = DataFetcher.getInstance().invokePost(
				"http://www.player.example/MusicDataInt/social/dynamic.action?", p);
		assertTrue(mine.getResult(), mine.getResult().contains(text));
	}

	/** 微信分享: the list is shown, and sharing hands it to WeChat (absent here: nothing is sent) and closes. */
	@Test
	public void weixinShowsTheListAndCloses() {
		Host host = new Host();
		Activity share = shareRow(host, 2);
		assertEquals(ShareActivity_weixin.class, share.getClass());
		assertTrue(host.texts(), host.texts().contains("微信分享"));
		share.findViewById(R.id.bt_share2allFriends).performClick();
		// WeChat is absent, so the screen closes without any reply to wait for.
		host.idle(200);
		assertTrue(share.isFinishing());
	}

	/** 微博分享 → 新浪微博: ShareActivity posts the status with the bound Sina token. */
	@Test
	public void weiboSharesToSina() {
		Host host = new Host();
		Activity weibo = shareRow(host, 3);
		assertEquals(ShareActivity_weibo.class, weibo.getClass());
		weibo.findViewById(R.id.bt_share2sina).performClick();
		Activity share = host.follow(1000);
		assertEquals(ShareActivity.class, share.getClass());
		send(host, share, "微博见 " + System.nanoTime());
		assertEquals("分享到新浪微博成功", ShadowToast.getTextOfLatestToast());
	}
}
