/*
 * Gets the device location on a background thread, stores it through AppManager, and, when a user
 * is given, posts it to the social location endpoint. The worker asks MapUtil for a location while
 * holding LocationLock, then waits. locationListener either fills latitude, longitude and location
 * or sets BDERROR, and then notifies the worker. A location error or a non-200 reply throws, and
 * the uncaught-exception handler starts a fresh worker, up to five times per instance.
 */
package com.xm.yueyueplayer.online.util;

import android.content.Context;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyueplayer.util.MapUtil;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AsyncFatcherLocation {

	private Context mContext;

	private AppManager appManager;

	
	private UserInfo mUserInfo;
	
	
	private String latitude;// 纬度
	private String longitude;// 经度
	private String location;// 定位城市
	private Object LocationLock = new Object();

	/**
	 * Set by setError under LocationLock and read by the worker after the wait. It is reset at the
	 * start of each attempt so that a restart is not failed by the previous error.
	 */
	private boolean BDERROR = false;

	public AsyncFatcherLocation(Context context,UserInfo userInfo){
		this.mContext=context;
		appManager = (AppManager) mContext.getApplicationContext();
		mUserInfo=userInfo;
		
	}

	public void execute() {
		Thread sendLocationTread=new Thread(sendUserLocationThread);
		sendLocationTread.setUncaughtExceptionHandler(exceptionHadler);
		sendLocationTread.start();
	}
	private Thread.UncaughtExceptionHandler exceptionHadler = new Thread.UncaughtExceptionHandler() {
		// restartTime is shared by every restart of this instance, so with MAXTIME 5 there are at
		// most six attempts: the first plus five restarts.
		private final static int MAXTIME = 5;
		private int restartTime = 0;
        @Override  
        public void uncaughtException(Thread t, Throwable e) { 
        	if(restartTime<MAXTIME) {
        		System.out.println("=restart");
        		Thread thread=new Thread(sendUserLocationThread);
        		// The new thread gets this same handler, so its failures count against the same
        		// limit.
        		thread.setUncaughtExceptionHandler(this);
        		thread.start();
        		restartTime++;
        	}
        }  
    };  
	private Runnable sendUserLocationThread = new Runnable() {
		@Override
		public void run() {
			// The lock is taken before the location is requested, so the listener's notify, which
			// needs the same lock, cannot run until wait has released it.
			synchronized (LocationLock) {
				BDERROR = false;
				MapUtil.getIntance(mContext).getUserLocationFormBDAPI(
						locationListener);
				try {
					LocationLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (BDERROR) {
				throw new RuntimeException();
			}
			appManager.setLocationInSP(mContext, location, longitude,
					latitude);
			
			if (mUserInfo!= null) {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("userId",mUserInfo.getYueyueId()+""));
				list.add(new BasicNameValuePair("longitude", longitude));
				list.add(new BasicNameValuePair("latitude", latitude));
				list.add(new BasicNameValuePair("location", location));
				// ciphertext is the Base64 of the current time in milliseconds, as in the other
				// requests of this package.
				String cipherText = Base64Coder.encode(Calendar.getInstance()
						.getTimeInMillis() + "");
				list.add(new BasicNameValuePair("ciphertext", cipherText));
				String mUrl = "http://www.player.example/MusicDataInt/social/location.action?";
				ActionValue actionValue = DataFetcher.getInstance()
						.invokePost(mUrl, list);
				if (actionValue.getResultCode() != 200) {
					throw new RuntimeException();
				}
			}

		}
	};
	private MapUtil.PhoneLocationCall locationListener = new MapUtil.PhoneLocationCall() {

		@Override
		public void setLocation(String x, String y, String locationCity) {
			// x is stored as latitude and y as longitude.
			latitude = x;
			longitude = y;
			location = locationCity;
			synchronized (LocationLock) {
				LocationLock.notify();
			}
		}

		@Override
		public void setError(String error) {
			synchronized (LocationLock) {
				BDERROR = true;
				LocationLock.notify();
			}

		}
	};
}
