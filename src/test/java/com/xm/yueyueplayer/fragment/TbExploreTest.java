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
@org.robolectric.annotation.Config(shadows = {PhoneTabHost.class, PhoneTabHost.PhoneTabSpec.class})
public class TbExploreTest {
	static void dump(java.io.PrintWriter pw, android.view.View v, String ind) {
		if (v == null) return;
		pw.println(ind + v.getClass().getSimpleName() + " id=" + v.getId() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + " m=" + v.getMeasuredHeight() + " lp=" + (v.getLayoutParams() == null ? null : v.getLayoutParams().height));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(pw, ((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}
	@Test
	public void explore() {
		final android.app.Activity[] main0 = new android.app.Activity[1];
		final Thread me = Thread.currentThread();
		Thread w = new Thread() { public void run() { try { Thread.sleep(40000); } catch (InterruptedException e) { return; }
			try { java.io.PrintWriter pw = new java.io.PrintWriter("/tmp/tb-wd.txt"); for (StackTraceElement el : me.getStackTrace()) pw.println("WD " + el); android.widget.TabHost th = (android.widget.TabHost) main0[0].findViewById(android.R.id.tabhost); pw.println("TABS " + th.getTabWidget().getTabCount() + " " + th.getTabWidget() + " " + th.getTabWidget().getChildCount() + " cur=" + th.getCurrentTab()); dump(pw, th, ""); pw.close(); } catch (Exception e) {} Runtime.getRuntime().halt(3); } };
		w.setDaemon(true); w.start();
		try { org.robolectric.shadows.ShadowLog.stream = new java.io.PrintStream(new java.io.FileOutputStream("/tmp/tb-log.txt"), true); } catch (Exception e) {}
		Host host = new Host();
		Activity main = host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main0[0] = main;
		host.idle(500);
		main.findViewById(R.id.iv_main_jingxuan).performClick();
		for (int i = 0; i < 300; i++) {
			android.widget.TabHost th = (android.widget.TabHost) main.findViewById(android.R.id.tabhost);
			System.out.println("STEP " + i + " " + (th == null ? "none" : th.getTabWidget().getTabCount() + " " + System.identityHashCode(th)));
			if (org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle()) break; org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		host.idle(2000);
		System.out.println("JX== " + host.texts());
		main.findViewById(R.id.iv_main_yuediantai).performClick();
		host.idle(2000);
		System.out.println("DT== " + host.texts());
	}
}
