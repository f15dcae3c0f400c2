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
		final Thread me = Thread.currentThread();
		Thread w = new Thread() { public void run() { try { Thread.sleep(40000); } catch (InterruptedException e) { return; }
			try { java.io.PrintWriter pw = new java.io.PrintWriter("/tmp/tb-wd.txt"); for (StackTraceElement el : me.getStackTrace()) pw.println("WD " + el); pw.close(); } catch (Exception e) {} Runtime.getRuntime().halt(3); } };
		w.setDaemon(true); w.start();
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
