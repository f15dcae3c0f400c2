package com.xm.yueyueplayer.fragment;

import android.app.Activity;
import android.content.Intent;

import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyuexmplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TbExploreTest {
	@Test
	public void explore() {
		Host host = new Host();
		Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		host.idle(500);
		main.findViewById(R.id.iv_main_jingxuan).performClick();
		host.idle(2000);
		System.out.println("JX== " + host.texts());
		main.findViewById(R.id.iv_main_yuediantai).performClick();
		host.idle(2000);
		System.out.println("DT== " + host.texts());
	}
}
