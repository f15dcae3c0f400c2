package com.xm.yueyueplayer.tstartdebug;

import android.content.Intent;
import com.xm.yueyueplayer.Host;
import com.xm.yueyueplayer.MainActivity;
import com.xm.yueyuexmplayer.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JxDebugTest {
	@Test
	public void jx() {
		Host host = new Host();
		MainActivity main = (MainActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		ShadowLog.stream = System.out;
		main.findViewById(R.id.iv_main_jingxuan).performClick();
		host.idle(300);
	}
}
