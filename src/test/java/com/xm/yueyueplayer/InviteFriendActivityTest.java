/*
 * Tests the invitation screen as it is opened from the friends page and from the weibo share
 * dialog. openFromFriends resets singletons, clears ContactUtil's cached instance, installs the
 * Contacts provider, logs in, opens the friends tab and taps a header icon, then returns the
 * InviteFriendActivity that this starts. The tests wait for rows, tap them, and check the SMS
 * intent, the @-text in InviteFriendActivity.result, the account's status count, or the follow
 * marks. server posts actions straight to the data server to set up and undo bindings and follows
 * around a test. weiboShareAtPicker reaches the same screen from ShareActivity and checks that the
 * pick comes back into the share text.
 */
package com.xm.yueyueplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.weibo.sdk.android.LocalAccounts;
import com.xm.xmpp.service.XmppServiceTest;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.ContactUtil;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.dialogs.ShareActivity;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 7: invitations from the friends' header (phone contacts, weibo friends) and the weibo share's @-picker. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivityTest {

	/** The phone's contacts (the host's part: a contacts provider with two people). */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true reports the provider as ready, so Robolectric can register it.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// addRow needs exactly as many values as the projection has columns, so only a caller
			// asking for four columns gets these rows; their values fill the requested columns in
			// order.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "王五", "13800000001", 0, 1 });
			// The second person has an empty number; the test expects a single list row, so this
			// contact must not be listed.
			c.addRow(new Object[] { "无号码", "", 0, 2 });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void phoneContactIconOpensAnSms() throws Exception {
		Activity invite = openFromFriends("phone", R.id.iv_myfriends_phone_invite);
		ListView list = (ListView) invite.findViewById(R.id.lv_contact_contacts);
		// Polls up to five seconds until the first contact's name shows, because the contacts load
		// off the main thread.
		for (int i = 0; i < 50 && !Host.texts(list).contains("王五"); i++) host.idle(100);
		assertEquals(1, list.getAdapter().getCount());
		list.getChildAt(0).findViewById(R.id.iv_invite_list_item_inviteIcon).performClick();
		// getNextStartedActivity takes the Intent that the row's invite icon started.
		Intent sms = shadowOf(invite.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The smsto: URI carries the first row's number, and the body comes from the app's
		// invite-message string.
		assertEquals("smsto:13800000001", sms.getDataString());
		assertEquals(invite.getString(R.string.common_invite_phone_msg), sms.getStringExtra("sms_body"));
	}

	/** Weibo friends that are no app users get an @ in an invitation post; backing out forgets the picks. */
	@Test
	public void weiboFriendsAreInvitedByAPost() throws Exception {
		Activity invite = openFromFriends("sina", R.id.iv_myfriends_sina_invite);
		ListView list = (ListView) invite.findViewById(R.id.lv_contact_contacts);
		for (int i = 0; i < 50 && !Host.texts(list).contains("乐乐"); i++) host.idle(100);
		String shown = Host.texts(list);
		assertTrue(shown, shown.contains("阿杰") && shown.contains("乐乐"));
		assertFalse(shown, shown.contains("小明") || shown.contains("小红")); // app users (users 2 and 3)
		rowOf(list, "阿杰").performClick();
		// result holds "@" followed by each picked name; one pick gives "@阿杰".
		assertEquals("@阿杰", InviteFriendActivity.result);
		invite.findViewById(R.id.iv_common_top_infobar_return).performClick();
		assertTrue(invite.isFinishing());

		// A new screen is opened with the same extras; its result must hold only the new pick,
		// which shows that backing out dropped the earlier one.
		invite = host.start(new Intent(invite, InviteFriendActivity.class).putExtra("inviteType", "sina")
				.putExtra("invite", "sina"));
		list = (ListView) invite.findViewById(R.id.lv_contact_contacts);
		for (int i = 0; i < 50 && !Host.texts(list).contains("乐乐"); i++) host.idle(100);
		rowOf(list, "乐乐").performClick();
		assertEquals("@乐乐", InviteFriendActivity.result);
		// The local weibo account's statuses_count is read before posting, so that the check below
		// can require exactly one new status.
		int before = LocalAccounts.toJson(LocalAccounts.get(1000001L)).getInt("statuses_count");
		// The top-bar search button serves as the send action on this screen.
		invite.findViewById(R.id.iv_common_top_search).performClick();
		for (int i = 0; i < 50 && !"分享到新浪微博成功".equals(ShadowToast.getTextOfLatestToast()); i++) host.idle(100);
		assertEquals("分享到新浪微博成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, LocalAccounts.toJson(LocalAccounts.get(1000001L)).getInt("statuses_count"));
	}

	/** The header's app users that I don't follow: two quick follow taps follow both, each row marked. */
	@Test
	public void headerFollowsEachTappedUser() throws Exception {
		// users 24 and 25 get a weibo account, so that the header lists them (the others there I follow)
		for (String user : new String[] { "24", "25" }) server("social/bind.action", "userId", user, "tp", "sina", "uid", "20000" + user);
		// The finally block cancels both follows and removes both bindings even when an assertion
		// fails.
		try {
			Activity invite = openFromFriends("sina", R.id.iv_myfriends_sina_invite);
			// The header list sits inside the included head layout, so it is found through that
			// include's id.
			ListView header = (ListView) invite.findViewById(R.id.include_invite_head_list).findViewById(R.id.common_listview_lv);
			for (int i = 0; i < 50 && header.getChildCount() < 2; i++) host.idle(100);
			View first = header.getChildAt(0).findViewById(R.id.iv_invite_list_item_inviteIcon);
			View second = header.getChildAt(1).findViewById(R.id.iv_invite_list_item_inviteIcon);
			// Both taps go out before any reply arrives; the poll then waits until neither icon is
			// clickable, which is how a followed row is marked.
			first.performClick();
			second.performClick();
			for (int i = 0; i < 50 && (first.isClickable() || second.isClickable()); i++) host.idle(100);
			assertFalse("first row marked", first.isClickable());
			assertFalse("second row marked", second.isClickable());
		} finally {
			for (String user : new String[] { "24", "25" }) {
				server("social/cancelfollow.action", "userId", "1", "friendId", user);
				server("social/unbind.action", "tp", "sina", "uid", "20000" + user);
			}
		}
	}

	/**
	 * Pairs each name at an even index with the value after it, e.g. ("tp", "sina", "uid",
	 * "2000024") gives tp=sina and uid=2000024; the server's result is ignored.
	 */
	private static void server(String action, String... nameValues) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < nameValues.length; i += 2) p.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
		DataFetcher.getInstance().invokePost("http://www.musicapp.example/MusicDataInt/" + action + "?", p);
	}

	/** 微博分享's @ button: the picked friends come back into the share text. */
	@Test
	public void weiboShareAtPicker() throws Exception {
		XmppServiceTest.resetSingletons();
		host = new Host();
		host.login();
		// Gson fills the nested singer and special objects, giving the share screen a song with a
		// singer name and an album image.
		Song song = new Gson().fromJson("{\"songId\":1,\"songName\":\"星空的约定\",\"singer\":{\"singerName\":\"陈涵梓\"},"
				+ "\"special\":{\"specialName\":\"陈涵梓-星空\",\"specialImage\":\"img/special/2.jpg\"}}", Song.class);
		song.setShare2("分享到新浪微博");
		Activity share = host.start(new Intent(host.current, ShareActivity.class).putExtra(Constant.PERSONAL_DYNAMIC_INFO, song));
		share.findViewById(R.id.bt_2friends).performClick();
		// follow waits up to 2000 ms for the next started activity, here the @-picker opened by
		// the share screen's friends button.
		Activity invite = host.follow(2000);
		assertEquals(InviteFriendActivity.class, invite.getClass());
		ListView list = (ListView) invite.findViewById(R.id.lv_contact_contacts);
		for (int i = 0; i < 50 && !Host.texts(list).contains("阿杰"); i++) host.idle(100);
		rowOf(list, "阿杰").performClick();
		// The send button closes the picker and hands the picked names back to the share screen's
		// text field.
		invite.findViewById(R.id.iv_common_top_search).performClick();
		host.idle(100);
		assertTrue(invite.isFinishing());
		assertTrue(((EditText) share.findViewById(R.id.edit_say)).getText().toString().contains("@阿杰"));
	}

	/**
	 * Set by openFromFriends and by weiboShareAtPicker, and used by the tests afterwards for
	 * idling and for starting screens.
	 */
	private Host host;

	private Activity openFromFriends(String type, int headerButton) throws Exception {
		XmppServiceTest.resetSingletons();
		// Clearing the private static instace field makes ContactUtil build a new instance, which
		// then reads the provider installed below instead of a cached list.
		java.lang.reflect.Field f = ContactUtil.class.getDeclaredField("instace");
		f.setAccessible(true);
		f.set(null, null);
		// Registers Contacts under the contacts authority, so queries on ContactsContract URIs
		// reach the two people defined above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		host = new Host();
		host.login();
		host.current.findViewById(R.id.iv_main_friend).performClick();
		host.idle(200);
		host.current.findViewById(headerButton).performClick();
		Activity invite = host.follow(2000);
		assertNotNull(invite);
		assertEquals(InviteFriendActivity.class, invite.getClass());
		// The inviteType extra tells which header icon opened the screen: "phone" or "sina".
		assertEquals(type, invite.getIntent().getStringExtra("inviteType"));
		return invite;
	}

	/**
	 * Searches only the children currently laid out, returns the first whose texts contain name,
	 * and otherwise fails with the texts that are shown.
	 */
	private static View rowOf(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
		}
		throw new AssertionError(name + " not in " + Host.texts(list));
	}
}
