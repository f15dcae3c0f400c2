/*
 * Base activity that builds a bottom popup menu in onCreate and routes two of its entries: one
 * opens the search screen, the other opens the play list screen with the song list currently held
 * by the player service. The popup field is used by the click handler, the back-key handler and
 * showPopUpWindow, so iniPopupWindow must run before any of them. showPopUpWindow displays the
 * popup at the bottom of the window that holds the given view.
 */
package com.xm.yueyuexmplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xm.yueyueplayer.PlayListActivity;
import com.xm.yueyueplayer.SearchMainActivity;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.svc.PlayerService;

import java.util.ArrayList;

public class CommonActivity003 extends Activity implements OnClickListener{

	
	private GestureDetector gestureDetector;
	private PopupWindow mPopupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gestureDetector = new GestureDetector(new MyOnGestureListener(this));
		iniPopupWindow();

	}

	/**
	 * Tapping the popup's background dismisses it. The two entries get this activity as their
	 * listener, so their clicks reach onClick.
	 */
	private void iniPopupWindow() {
		View popView = getLayoutInflater().inflate(  
				  R.layout.popup_window_mysonglist, null);
		popView.setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		LinearLayout button1 = (LinearLayout) popView.findViewById(R.id.button1);
		LinearLayout button3 = (LinearLayout) popView.findViewById(R.id.button3);
		
		button1.setOnClickListener(this);
		button3.setOnClickListener(this);
		// The popup spans the full width and is only as tall as its content.
		mPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,  
                LayoutParams.WRAP_CONTENT); 
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button1:
			Intent intent00 = new Intent(this, SearchMainActivity.class);
			startActivity(intent00);
			break;
		case R.id.button3:
			//启动播放列表，注意这里传递的是正在播放的播放列表，也就是PlayService中的播放列表
			Intent intent = new Intent(this , PlayListActivity.class);
			// The cast only works if getSongList returns an ArrayList at runtime. Any other List
			// type throws ClassCastException here.
			intent.putExtra("songs", (ArrayList<Song>) PlayerService.getPlayList().getSongList());
			intent.putExtra("title", "播放列表");
			startActivity(intent);
			break;
		}
		// After any click handled here, the popup is closed if it is open, so it is not left over
		// the next screen.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // 按下的如果是BACK，同时弹出窗口正在显示  
        if (keyCode == KeyEvent.KEYCODE_BACK  
                && mPopupWindow.isShowing()) {  
        	// Returning true consumes BACK, so the first press only closes the popup and does not
        	// finish the activity.
        	mPopupWindow.dismiss();
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    } 
	
	public void showPopUpWindow(View view){
		// BOTTOM gravity with zero offsets pins the popup to the bottom edge of the anchor's
		// window.
		mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
}
