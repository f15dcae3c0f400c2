/*
 * Shows a user's favourites as a paged list under a header that carries the user's name, avatar
 * and background image. The user arrives as a serializable extra under Constant.USER. GetUserStore
 * fetches page 1 into arrayList and Adapter_userStore, and a scroll listener asks for later pages
 * when the last row is visible. Paging state lives in static ListViewConstant fields, which ini()
 * resets before the first request, and loadFinish is cleared while a page request is out. Tapping
 * a row opens UserStore_subActivity with that row's StoreInfo.
 */
package com.xm.yueyueplayer.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyuexmplayer.CommonActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.StoreInfo;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_dataDownloading;
import com.xml.yueyueplayer.personal.utils.Adapter_userStore;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.GetUserStore;
import com.xml.yueyueplayer.personal.utils.ListViewConstant;

import java.util.ArrayList;

public class UserStoreActivity extends CommonActivity
{

	private View header;
	
	private ArrayList<StoreInfo> arrayList;
	private AppManager mAppManager;
	private UserInfo mUserInfo;
    private View parent;

    /**
     * Passes the raw list position, header included, to startGedanActivity, which does the offset
     * and bounds check.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
		@Override
		public void onItemClick(AdapterView<?> parentView, View view, int position,
				long id) {
			startGedanActivity(position);
		}
	};
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		Constant.isActivityPause = false;
        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.store_list002, null);
        setContentView(parent);
    	mUserInfo = (UserInfo)getIntent().getSerializableExtra(Constant.USER);
    	mAppManager = (AppManager)getApplicationContext();
        
        Draw2roundUtils.iniTitle(this, parent, "收藏");
    	// ini() must run before iniListview, because the first request and the scroll test both
    	// read the paging fields it resets.
    	ini();
        iniListview();
    }
    
    private void ini()
    {
    	// These fields are static, so values left by another list would otherwise carry into this
    	// one.
    	ListViewConstant.request_whichPage = 1;
    	ListViewConstant.totalPage = 1;
    	ListViewConstant.loadFinish = true;
    	ListViewConstant.isFirstLoad = true;
    }
    
    private void iniListview()
    {
        final ListView mListView = (ListView)findViewById(R.id.common_listview_lv);
        
        header = getLayoutInflater().inflate(R.layout.store_list_top002, null);
        // The header is a third of Constant.defaultDisplay's height, the same height iniHeader
        // gives the background image.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Constant.defaultDisplay.getHeight()/3));
        iniHeader(header);
        mListView.setPadding(0, 0, 0, 0);
        mListView.addHeaderView(header);
        // Adapter_dataDownloading is set on the list here; Adapter_userStore is only handed to
        // GetUserStore.
        mListView.setAdapter(new Adapter_dataDownloading(this));

        arrayList = new ArrayList<StoreInfo>();
        final BaseAdapter adapter = new Adapter_userStore(this, arrayList);
        mListView.setOnItemClickListener(itemClickListener);
        
		// The first fetch asks for page 1 with no footer, matching the state ini() just set.
		GetUserStore getUserStore = new GetUserStore((AppManager)getApplicationContext(), mListView, arrayList, adapter);
		getUserStore.setRequestPage(1);
		getUserStore.setUserInfo(mUserInfo);
		getUserStore.execute("http://www.music-service.example/MusicDataInt/social/findFavor.action?");
		
		//底部加载处理
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				int lastVisiblePosition = mListView.getLastVisiblePosition();
				// Loads only when the list holds more than two items, the last item is visible and
				// no request is running.
				if(totalItemCount > 2 && lastVisiblePosition + 1 == totalItemCount && ListViewConstant.loadFinish)
				{
					// Computes the page after the rows already loaded, counting one item as the
					// header: with number_perPage of 10 and 31 items, 30 rows fill 3 pages, so
					// page 4 is requested; 26 items give 25 rows, rounded up to 3 pages, so page 4
					// again.
					ListViewConstant.request_whichPage = ((totalItemCount-1)%ListViewConstant.number_perPage == 0 ? (totalItemCount-1)/ListViewConstant.number_perPage : (totalItemCount-1)/ListViewConstant.number_perPage + 1) + 1;
					
					// The computed page is always at least 2 while ini() set totalPage to 1. Only
					// this case, the first load with exactly 21 items, raises totalPage to the
					// page just computed and lets the request below go out. isFirstLoad then turns
					// false, so this happens once.
					if(ListViewConstant.isFirstLoad && totalItemCount == 21)
					{
						ListViewConstant.totalPage = ListViewConstant.request_whichPage;
						ListViewConstant.isFirstLoad = false;
					}
						if(ListViewConstant.request_whichPage <= ListViewConstant.totalPage && ListViewConstant.loadFinish)
						{
							// Cleared before the request so later scroll callbacks skip this block
							// until loadFinish is set true again; the footer is added here and
							// also passed to GetUserStore.
							ListViewConstant.loadFinish = false;
							mListView.addFooterView(ListViewConstant.footer);
							GetUserStore getUserStore = new GetUserStore((AppManager)getApplicationContext(), mListView, arrayList, adapter);
							getUserStore.setRequestPage(ListViewConstant.request_whichPage);
							getUserStore.setFooterView(ListViewConstant.footer);
							getUserStore.setUserInfo(mUserInfo);
							getUserStore.execute("http://www.music-service.example/MusicDataInt/social/findFavor.action?");
						}
				}
			}
		});
    }
    
    /**
     * A row is one day's favourites: it opens them in UserStore_subActivity, where each opens
     * itself. Position 0 is the header, so the row's StoreInfo is at position - 1.
     */
    private void startGedanActivity(int position)
    {
    	// Ignores the header at 0 and any position past the last stored row, such as the footer.
    	if (position < 1 || position > arrayList.size()) return;
    	Intent intent = new Intent();
		intent.putExtra("store", arrayList.get(position - 1));
		intent.setClass(this, UserStore_subActivity.class);
		startActivity(intent);
    }
    
    private void iniHeader(View header)
    {
        final ImageView ivTopBg = (ImageView)header.findViewById(R.id.iv_gedan_top_bg);
    	ivTopBg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Constant.defaultDisplay.getHeight()/3));
    	
    	final ImageView image_usericon = (ImageView)header.findViewById(R.id.image_usericon);
    	TextView tv_username = (TextView)header.findViewById(R.id.tv_username);
    	
    	tv_username.setText(mUserInfo.getUserName());
    	// For an UnLoginUserInfo the avatar comes from its URL through the shared AppManager
    	// loader. A cached bitmap is set at once; otherwise the image is fetched and set in the
    	// callback if it is not null. Any other UserInfo gets the login icon through
    	// Draw2roundUtils.
    	if(mUserInfo instanceof UnLoginUserInfo)
    	{
			AsyncImageLoader002 asyncImageLoader002 = mAppManager.getAsyncImageLoader002();
	    	String userUrl = mUserInfo.getUserUrl();
	    	Bitmap bm = asyncImageLoader002.getBitmapByUrl(userUrl);
			if(bm != null)
			{
				image_usericon.setImageBitmap(bm);
			}
			else
			{
		    	asyncImageLoader002.loadBitmap(userUrl,
				new AsyncImageLoader002.ImageCallback002() 
	    		{
		    		@Override
		    		public void imageLoaded002(Bitmap mBitmap, String imageUrl) 
		    		{
		    			if(mBitmap != null)
		    			image_usericon.setImageBitmap(mBitmap);
		    		}
				});
			}
			
    	}
    	else
    	{
			Draw2roundUtils.setLoginUserIcon(image_usericon, (AppManager)getApplicationContext());
    	}
    	
		// The background loads only for a non-empty URL, and it uses a new loader instance rather
		// than the shared one.
		String userBgUrl = mUserInfo.getUserBgUrl();
		if(!TextUtils.isEmpty(userBgUrl)) 
		{
			AsyncImageLoader002 asyncImageLoader002 = new AsyncImageLoader002();
			asyncImageLoader002.loadBitmap(userBgUrl,
				new AsyncImageLoader002.ImageCallback002() 
				{
					@Override
					public void imageLoaded002(Bitmap mBitmap, String imageUrl) 
					{
						if(mBitmap != null)
						ivTopBg.setImageBitmap(mBitmap);
					}
			});
		}
	}
    
	@Override
	protected void onPause() 
	{
		super.onPause();
		Constant.isActivityPause = true;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		Draw2roundUtils.startAnimation(this);
	}
	
}
