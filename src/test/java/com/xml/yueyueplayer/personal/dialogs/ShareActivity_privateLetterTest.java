/*
 * Robolectric tests of sharing a song by private letter over XMPP. XmppServiceTest.signInToChat
 * signs the app's user into chat, and peer(n) opens a second connection as user n. A
 * PacketCollector on the peer catches the Message the app sends, and the finally block disconnects
 * the peer. The first test goes through Dialog_share, the recipient picker and the composer,
 * checks the JSON card in the body, then replays that body into ChatActivity. The second builds
 * the composer directly and pauses and resumes it before sending.
 */
package com.xml.yueyueplayer.personal.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.xm.xmpp.service.XmppServiceTest;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.ChatActivity;
import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.PlayMainActivity;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyuexmplayer.R;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: share a song by private letter to a followed user; a share card in the chat opens the song. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivity_privateLetterTest {

	/**
	 * One song as JSON, parsed with Gson into a Song in both tests; its name and singer are what
	 * the chat card must show.
	 */
	private static final String SONG = "{\"songId\":1,\"songName\":\"星空的约定\",\"songPath\":\"music/1.mp3\","
			+ "\"singer\":{\"singerId\":1,\"singerName\":\"陈涵梓\"},"
			+ "\"special\":{\"specialId\":2,\"specialName\":\"陈涵梓-星空\",\"specialImage\":\"img/special/2.jpg\"}}";

	@Test
	public void shareSongToAFollowedUserAndOpenTheCard() throws Exception {
		Host host = new Host();
		AppManager am = XmppServiceTest.signInToChat(host);
		XMPPConnection peer = XmppServiceTest.peer(2);
		try {
			// The collector is made before anything is sent, so the letter cannot arrive unseen.
			PacketCollector got = peer.createPacketCollector(new PacketTypeFilter(Message.class));
			Song song = new Gson().fromJson(SONG, Song.class);
			new Dialog_share(host.current, 0, song).show();
			ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.common_listview_lv);
			menu.performItemClick(menu.getChildAt(1), 1, 1); // 私信分享
			Activity pick = host.follow(2000);
			assertEquals(ShareActivity_privateLetter.class, pick.getClass());
			ListView users = (ListView) pick.findViewById(R.id.common_listview_lv);
			// Polls up to 5 s until the picker's list shows the followed user.
			for (int i = 0; i < 50 && !Host.texts(users).contains("沈若怡"); i++) host.idle(100);
			View row = rowOf(users, "沈若怡");
			assertNotNull(Host.texts(users), row);
			// Clicking the row copies the name into the picker's recipient field.
			row.performClick();
			host.idle(50);
			assertEquals("沈若怡", ((EditText) pick.findViewById(R.id.editText1)).getText().toString());
			// the row's sex icon shows the server's sex
			assertEquals(View.VISIBLE, rowOf(users, "沈若怡").findViewById(R.id.image_usersex).getVisibility());

			// The subtitle button moves on to the composer, which must name the recipient.
			pick.findViewById(R.id.tv_common_top_infobar_subtitle).performClick(); // 下一步
			Activity sub = host.follow(2000);
			assertEquals(ShareActivity_privateLetter_sub.class, sub.getClass());
			assertTrue(host.texts(), host.texts().contains("分享给:沈若怡"));
			((EditText) sub.findViewById(R.id.editText1)).setText("送你一首歌");
			host.idle(100);
			sub.findViewById(R.id.tv_common_top_infobar_subtitle).performClick(); // 分享
			Message sent = null;
			// Each nextResult waits up to 100 ms of real time, so the peer gets about 5 s in all.
			for (int i = 0; i < 50 && sent == null; i++) sent = (Message) got.nextResult(100);
			assertNotNull("user 2 got nothing", sent);
			// The body is an ActionValue as JSON. versions "song" marks a song card, extra carries
			// the typed text, and result holds the song as JSON.
			ActionValue card = new Gson().fromJson(sent.getBody(), ActionValue.class);
			assertEquals("song", card.getVersions());
			assertEquals("送你一首歌", card.getExtra());
			assertEquals("星空的约定", new Gson().fromJson(card.getResult(), Song.class).getSongName());

			// the receiver's side: the same letter arriving in my chat with user 2 shows as a card
			Activity chat = host.start(new Intent(am, ChatActivity.class).putExtra("toJid", "2@localhost")
					.putExtra("toName", "沈若怡"));
			host.idle(300);
			// The peer sends the same body to user 1, the app's user, so the open chat with user 2
			// receives the card just as a recipient would.
			Message back = new Message("1@localhost", Message.Type.chat);
			back.setBody(sent.getBody());
			peer.sendPacket(back);
			for (int i = 0; i < 50 && !host.texts().contains("星空的约定"); i++) host.idle(100);
			String shown = host.texts();
			assertTrue(shown, shown.contains("分享单曲:") && shown.contains("送你一首歌") && shown.contains("陈涵梓"));
			// Clicking the card's content starts PlayMainActivity with the song under the "Song"
			// extra.
			chat.findViewById(R.id.llyt_chat_content).performClick();
			Intent open = shadowOf(am).getNextStartedActivity();
			assertEquals(PlayMainActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("星空的约定", ((Song) open.getSerializableExtra("Song")).getSongName());
		} finally {
			// Disconnecting in finally closes the peer's connection even when an assertion fails.
			peer.disconnect();
		}
	}

	/** Sending after the picker was paused (another app in front) still reaches the user. */
	@Test
	public void sendsAfterAPause() throws Exception {
		Host host = new Host();
		XmppServiceTest.signInToChat(host);
		XMPPConnection peer = XmppServiceTest.peer(3);
		try {
			PacketCollector got = peer.createPacketCollector(new PacketTypeFilter(Message.class));
			Song song = new Gson().fromJson(SONG, Song.class);
			// The composer's intent carries the song, with share2 set to the private-letter label,
			// under PERSONAL_DYNAMIC_INFO, and a list with one recipient, user 3, under USER.
			song.setShare2("私信分享");
			com.xml.yueyueplayer.personal.info.UnLoginUserInfo to = new com.xml.yueyueplayer.personal.info.UnLoginUserInfo();
			to.setYueyueId(3);
			to.setUserName("姚航若");
			java.util.ArrayList<com.xml.yueyueplayer.personal.info.UnLoginUserInfo> list = new java.util.ArrayList<com.xml.yueyueplayer.personal.info.UnLoginUserInfo>();
			list.add(to);
			// setup() takes the activity through create, start, resume and making it visible.
			org.robolectric.android.controller.ActivityController<ShareActivity_privateLetter_sub> c = org.robolectric.Robolectric
					.buildActivity(ShareActivity_privateLetter_sub.class, new Intent(host.current, ShareActivity_privateLetter_sub.class)
							.putExtra(com.xml.yueyueplayer.personal.utils.Constant.PERSONAL_DYNAMIC_INFO, song)
							.putExtra(com.xml.yueyueplayer.personal.utils.Constant.USER, list)).setup();
			host.idle(100);
			// Pausing and stopping, then restarting and resuming, stands for another app coming to
			// the front and leaving again; the send afterwards must still reach user 3.
			c.pause().stop();
			c.restart().start().resume();
			host.idle(100);
			c.get().findViewById(R.id.tv_common_top_infobar_subtitle).performClick();
			Message sent = null;
			for (int i = 0; i < 50 && sent == null; i++) sent = (Message) got.nextResult(100);
			assertNotNull("user 3 got nothing", sent);
			assertTrue(sent.getBody(), sent.getBody().contains("星空的约定"));
		} finally {
			peer.disconnect();
		}
	}

	/**
	 * Searches only the list's attached children, so a row out of view is not found. Returns the
	 * first row whose texts contain the name, or null.
	 */
	private static View rowOf(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (Host.texts(row).contains(name)) return row;
		}
		return null;
	}
}
