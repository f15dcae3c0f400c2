/*
 * Checks friend search while logged in. The test reaches the search screen from the main title bar
 * and starts the friends tab itself. An empty query must show a toast, and the keyword 若怡 must
 * list 沈若怡. Tapping that row must open UserInfoActivity carrying that user.
 */
package com.xm.yueyueplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.xm.yueyueplayer.personal.UserInfoActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 搜索好友 (logged in): users matching a keyword; a row opens the user's page. */
@RunWith(RobolectricTestRunner.class)
public class SearchMain_friendsActivityTest {

	@Test
	public void keywordFindsUsersAndARowOpensTheUser() {
		Host host = new Host();
		host.login();
		Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.iv_common_top_search).performClick();
		Activity search = host.follow(1000);
		// the host starts the 搜索好友 tab's intent
		Activity friends = host.start(new Intent(search, SearchMain_friendsActivity.class));
		friends.findViewById(R.id.bt_search).performClick();
		// The empty-query toast is checked right after the click, with no idling in between.
		assertEquals("亲!内容不能为空!!!", ShadowToast.getTextOfLatestToast());
		((EditText) friends.findViewById(R.id.edit_query)).setText("若怡");
		friends.findViewById(R.id.bt_search).performClick();
		ListView users = (ListView) friends.findViewById(R.id.common_listview_lv);
		// Waits up to 50 × 100 ms for the search results to show.
		for (int i = 0; i < 50 && !host.texts().contains("沈若怡"); i++) host.idle(100);
		assertTrue(host.texts(), host.texts().contains("沈若怡"));
		// Finds the row holding the name rather than assuming it is first.
		int row = 0;
		while (!Host.texts(users.getChildAt(row)).contains("沈若怡")) row++;
		users.performItemClick(users.getChildAt(row), row, row);
		Activity user = host.follow(1000);
		assertEquals(UserInfoActivity.class, user.getClass());
		// The opened page receives the chosen user as a serializable UserInfo under Constant.USER.
		assertEquals("沈若怡", ((UserInfo) user.getIntent().getSerializableExtra(Constant.USER)).getUserName());
	}
}
