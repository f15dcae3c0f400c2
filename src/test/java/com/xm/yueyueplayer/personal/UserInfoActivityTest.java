package com.xm.yueyueplayer.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyueplayer.MsgCenterActivity;
import com.xm.yueyueplayer.PlayMainActivity;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.dialogs.ShareActivity;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My page and another user's page (UserInfoActivity), opened from the menu's user card. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	static AppManager app() {
		return (AppManager) RuntimeEnvironment.getApplication();
	}

	/** Logs in, then taps the menu's user card of a new MainActivity: my page, with its dynamics loaded. */
	public static Activity openMyPage(Host host) {
		host.login();
		return myPage(host);
	}

	/** The logged-in user's page, from the menu's user card of a new MainActivity. */
	static Activity myPage(Host host) {
		// A new MainActivity each time, so the menu's user card reflects the current login.
		Activity main = host.start(new Intent(app(), MainActivity.class));
		main.findViewById(R.id.iv_user_head).performClick();
		Activity page = host.follow(3000);
		assertEquals(UserInfoActivity.class, page.getClass());
		ListView dynamics = (ListView) page.findViewById(R.id.listView_personal_dynamic);
		// The count includes the header, so 2 means at least one dynamic; wait up to 5 s, then let
		// rows settle.
		for (int i = 0; i < 50 && dynamics.getCount() < 2; i++) host.idle(100);
		host.idle(300);
		return page;
	}

	/** The counts row at position i (0 收藏, 1 粉丝, 2 关注) of the page's header. */
	static View row(Activity page, int i) {
		ListView counts = (ListView) page.findViewById(R.id.listview_store);
		// Built with no convertView, so rows not laid out are reachable too.
		return counts.getAdapter().getView(i, null, counts);
	}

	static String title(Activity page, int i) {
		return ((TextView) row(page, i).findViewById(R.id.tv_name)).getText().toString();
	}

	static int count(Activity page, int i) {
		return Integer.parseInt(((TextView) row(page, i).findViewById(R.id.tv_value)).getText().toString());
	}

	/** Confirms the follow / unfollow dialog, and waits until the shown user's state is the given one. */
	static void confirm(Host host, UserInfoActivity page, String state) {
		// The latest alert is the follow or unfollow dialog that bt_guanzhu opened.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		UnLoginUserInfo shown = (UnLoginUserInfo) page.getUserInfo();
		// The state names the button's next action: after unfollowing it reads 关注, after following
		// 取消关注.
		for (int i = 0; i < 50 && !state.equals(shown.getUserState()); i++) host.idle(100);
		assertEquals(state, shown.getUserState());
	}

	/** Picks the picture that the page's popup asks for, as the camera would return it. */
	static Bitmap pickFromCamera(Host host, Activity page) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("the popup to pick a picture", popup);
		popup.getContentView().findViewById(R.id.btn_popup_choose_picture_camera).performClick();
		Intent camera = shadowOf(page).getNextStartedActivity();
		// A 60 × 40 bitmap returned in the "data" extra, as a camera thumbnail comes back.
		Bitmap shot = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		// Delivers the result to the page as the answer to the intent it started.
		shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		return shot;
	}

	/** Picks a picture from the gallery: a PNG file that the picker hands back by its address. */
	static void pickFromGallery(Activity page) throws Exception {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_popup_choose_picture_gallery).performClick();
		Intent gallery = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Written fresh on each call, replacing any earlier file of that name.
		File picture = new File(page.getCacheDir(), "gallery.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so the quality 100 has no effect.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** Waits for UploadImage's "修改成功!!!". */
	static void uploaded(Host host) {
		for (int i = 0; i < 50 && !"修改成功!!!".equals(ShadowToast.getTextOfLatestToast()); i++) host.idle(100);
		assertEquals("修改成功!!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myPageShowsProfileCountsDynamicsAndPrivateParts() {
		Host host = new Host();
		Activity page = openMyPage(host);
		String shown = host.texts();
		assertTrue(shown, shown.contains("任怡志") && shown.contains("喜欢星空的音乐")
				&& shown.contains("北京 海淀区") && shown.contains("消息中心"));
		// The settings frame shows only on the user's own page; another user's page has it GONE.
		assertEquals(View.VISIBLE, page.findViewById(R.id.frame_setting).getVisibility());
		assertEquals("收藏", title(page, 0));
		assertEquals("粉丝", title(page, 1));
		assertTrue(count(page, 1) >= 5);
		assertEquals("关注", title(page, 2));
		assertTrue(count(page, 2) > 0);
		// The count includes the header, so more than 2 means at least two list entries besides
		// it.
		assertTrue(((ListView) page.findViewById(R.id.listView_personal_dynamic)).getCount() > 2);
		page.findViewById(R.id.llyt_userInfo_msg_center).performClick();
		assertEquals(MsgCenterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.frame_setting).performClick();
		assertEquals(UserSetting_userinfoActivity.class, host.follow(1000).getClass());
	}

	/** Avatar: gallery → round icon on the page, uploaded; the server's head image becomes the upload. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarIsPickedAndUploaded() throws Exception {
		Host host = new Host();
		Activity page = openMyPage(host);
		page.findViewById(R.id.image_usericon).performClick();
		// Decoding the picked PNG relies on the native graphics mode set on this test.
		pickFromGallery(page);
		uploaded(host);
		assertTrue(app().getLoginUserInfo().getUserUrl(), app().getLoginUserInfo().getUserUrl().contains("upload/head_1_"));
	}

	/** Background: the uploaded picture stays on the page (UploadImage no longer recycles it), also after an avatar change. */
	@Test
	public void backgroundIsUploadedAndStaysShown() {
		Host host = new Host();
		Activity page = openMyPage(host);
		((View) page.findViewById(R.id.tv_usersign).getParent()).performClick();
		// Tapping the sign's parent asks for a background; the camera path returns the bitmap
		// itself.
		Bitmap shot = pickFromCamera(host, page);
		uploaded(host);
		assertTrue(String.valueOf(app().getLoginUserInfo().getUserBgUrl()).contains("upload/title_1_"));
		Bitmap shown = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.image_bg)).getDrawable()).getBitmap();
		// The very bitmap that was picked, not a copy.
		assertEquals(shot, shown);
		assertFalse(shown.isRecycled());
		// Cleared so the next wait sees the second upload's toast, not the first.
		ShadowToast.reset();
		page.findViewById(R.id.image_usericon).performClick();
		pickFromCamera(host, page);
		uploaded(host);
		// An avatar upload must leave the background bitmap in place.
		assertEquals(shot, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.image_bg)).getDrawable()).getBitmap());
	}

	/**
	 * Another user's page, from my follows: no settings or message centre, no background change;
	 * unfollow and follow again, each kept by the server, the user once in my follow list.
	 */
	@Test
	public void anotherUsersPageUnfollowsAndFollowsOnce() {
		Host host = new Host();
		Activity me = openMyPage(host);
		row(me, 2).performClick();
		Activity follows = host.follow(1000);
		assertEquals(UserGuanZhuActivity.class, follows.getClass());
		ListView list = (ListView) follows.findViewById(android.R.id.list);
		for (int i = 0; i < 50 && !(list.getAdapter().getItem(0) instanceof UnLoginUserInfo); i++) host.idle(100);
		// The follows list has no header, so an item's index is also its click position.
		int last = list.getAdapter().getCount() - 1;
		UnLoginUserInfo other = (UnLoginUserInfo) list.getAdapter().getItem(last);
		list.performItemClick(null, last, last);
		Activity page = host.follow(1000);
		host.idle(500);
		assertEquals(other.getYueyueId(), ((UserInfoActivity) page).getUserInfo().getYueyueId());
		assertTrue(host.texts(), host.texts().contains(other.getUserName()));
		assertEquals(View.GONE, page.findViewById(R.id.frame_setting).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.llyt_userInfo_msg_center).getVisibility());
		((View) page.findViewById(R.id.tv_usersign).getParent()).performClick();
		// My page opened no popup earlier in this run, so any popup here would come from this tap.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		page.findViewById(R.id.bt_guanzhu).performClick(); // 取消关注
		// After unfollowing, the button offers 关注 again.
		confirm(host, (UserInfoActivity) page, "关注");
		assertFalse(app().getLoginUserGuanzhuData().contains(other));

		page.findViewById(R.id.bt_guanzhu).performClick(); // 关注
		confirm(host, (UserInfoActivity) page, "取消关注");
		int times = 0;
		// Counted by id, so a doubled entry after following again shows as 2.
		for (UnLoginUserInfo u : app().getLoginUserGuanzhuData()) if (u.getYueyueId() == other.getYueyueId()) times++;
		assertEquals(1, times);
	}
	/** Shares song 1 to everyone with the text, through ShareActivity as Dialog_share opens it; waits for "分享成功!". */
	static void shareSong(Host host, String text) {
		Song song = new Song();
		song.setSongId(1);
		song.setShare2("分享给大家");
		Activity share = host.start(new Intent(app(), ShareActivity.class)
				.putExtra(Constant.PERSONAL_DYNAMIC_INFO, song));
		((EditText) share.findViewById(R.id.edit_say)).setText(text);
		// The top bar's subtitle sends the share; the screen finishes once it succeeds.
		share.findViewById(R.id.tv_common_top_infobar_subtitle).performClick();
		for (int i = 0; i < 50 && !share.isFinishing(); i++) host.idle(100);
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
	}

	public static ListView dynamics(Activity page) {
		return (ListView) page.findViewById(R.id.listView_personal_dynamic);
	}

	/** Logs in and opens the first song list among my dynamics: its song-list page. */
	public static Activity openSongListPage(Host host) {
		Activity me = openMyPage(host);
		ListView list = dynamics(me);
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int songList = -1;
		// Index of the first song list in the wrapped adapter, header left out.
		for (int i = 0; i < a.getCount() && songList < 0; i++) if (a.getItem(i) instanceof SongList) songList = i;
		assertTrue("a song list among the dynamics", songList >= 0);
		// List positions count the header, e.g. wrapped index 2 is position 3.
		list.performItemClick(null, songList + 1, songList + 1);
		Activity page = host.follow(1000);
		assertEquals(UserGeDan_GeDanActivity.class, page.getClass());
		host.idle(500);
		return page;
	}

	/** Index (in the page's dynamics, header left out) of the dynamic with that id, or of the newest one for id -1. */
	static int indexOf(Activity page, int dynamicId) {
		ListAdapter a = ((HeaderViewListAdapter) dynamics(page).getAdapter()).getWrappedAdapter();
		int best = -1;
		for (int i = 0; i < a.getCount(); i++) {
			int id = ((PersonalDynamicInfo) a.getItem(i)).getDynamicId();
			// For -1 the largest id is kept as the newest, e.g. ids 5, 9, 7 give index 1.
			if (dynamicId == -1 ? best < 0 || id > ((PersonalDynamicInfo) a.getItem(best)).getDynamicId() : id == dynamicId) best = i;
		}
		return best;
	}

	static PersonalDynamicInfo praise(Host host, Activity page, int index) {
		ListView list = dynamics(page);
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Returns the item itself so the caller can watch its praise count change in place.
		a.getView(index, null, list).findViewById(R.id.linearlayout_praise).performClick();
		return (PersonalDynamicInfo) a.getItem(index);
	}

	/**
	 * Praise: on a fan's page my new dynamic gets +1; praising it again on my own page says 已赞过
	 * (the first praise counted as mine, not as the page's user).
	 */
	@Test
	public void praiseCountsOnceAsTheLoggedInUser() {
		Host host = new Host();
		host.login();
		// A new dynamic has never been praised, so the first praise below is sure to count.
		shareSong(host, "赞 " + System.nanoTime());
		Activity me = myPage(host);
		// The share just made has the largest id among my dynamics.
		int mine = indexOf(me, -1);
		int dynamicId = ((PersonalDynamicInfo) ((HeaderViewListAdapter) dynamics(me).getAdapter())
				.getWrappedAdapter().getItem(mine)).getDynamicId();

		row(me, 1).performClick();
		Activity fans = host.follow(1000);
		ListView list = (ListView) fans.findViewById(android.R.id.list);
		for (int i = 0; i < 50 && !(list.getAdapter().getItem(0) instanceof UnLoginUserInfo); i++) host.idle(100);
		list.performItemClick(null, 0, 0);
		Activity fan = host.follow(1000);
		// The fan's page loads later; wait until it lists the new dynamic.
		for (int i = 0; i < 50 && indexOf(fan, dynamicId) < 0; i++) host.idle(100);
		PersonalDynamicInfo there = praise(host, fan, indexOf(fan, dynamicId));
		int before = there.getPraise();
		// The count is read from the item the praise updates in place.
		for (int i = 0; i < 50 && there.getPraise() == before; i++) host.idle(100);
		assertEquals(before + 1, there.getPraise());

		PersonalDynamicInfo here = praise(host, me, mine);
		int mineBefore = here.getPraise();
		for (int i = 0; i < 50 && !"已赞过!!!".equals(ShadowToast.getTextOfLatestToast()); i++) host.idle(100);
		assertEquals("已赞过!!!", ShadowToast.getTextOfLatestToast());
		// The refused second praise must leave the count unchanged.
		assertEquals(mineBefore, here.getPraise());
	}

	/** A song in the dynamics opens the player with that song, whether or not something plays. */
	@Test
	public void tappingASongDynamicPlaysIt() {
		Host host = new Host();
		Activity me = openMyPage(host);
		ListView list = dynamics(me);
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int song = -1;
		for (int i = 0; i < a.getCount() && song < 0; i++) if (a.getItem(i) instanceof Song) song = i;
		assertTrue("a song among the dynamics", song >= 0);
		// Position is the wrapped index plus one for the header.
		list.performItemClick(null, song + 1, song + 1);
		Intent play = shadowOf(me).getNextStartedActivity();
		assertEquals(PlayMainActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(((Song) a.getItem(song)).getSongId(), ((Song) play.getSerializableExtra("Song")).getSongId());
	}
}
