package com.xm.yueyueplayer.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.xm.yueyueplayer.About;
import com.xm.yueyueplayer.Host;
import com.xm.yueyuexmplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAboutActivityTest {

	/** 关于 → 版权说明 opens About with the version's notes. */
	@Test
	public void copyrightRowShowsTheVersionNotes() {
		Host host = new Host();
		Activity about = host.start(new Intent(RuntimeEnvironment.getApplication(), UserAboutActivity.class));
		ListView list = (ListView) about.findViewById(R.id.listView_settings);
		list.performItemClick(list.getChildAt(2), 2, 2);
		Activity notes = host.follow(1000);
		assertEquals(About.class, notes.getClass());
		String shown = host.texts();
		assertTrue(shown, shown.contains(about.getString(R.string.common_about_content)));
		assertTrue(shown, shown.contains("1.0"));
	}
}
