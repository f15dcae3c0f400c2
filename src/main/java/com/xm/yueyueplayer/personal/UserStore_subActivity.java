/*
 * Shows a grid of items taken from either a StoreInfo extra "store" or a HotestInfo extra "hotest"
 * and copied into data, which both the adapter and the click listener read. The store extra wins
 * when both are present. With neither, the grid is empty and no title is set.
 */
package com.xm.yueyueplayer.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyuexmplayer.CommonActivity;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.HotestInfo;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.info.StoreInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_userStore_sub;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;
import com.xml.yueyueplayer.personal.utils.OnItemClickListener_personal_dynamic;

import java.util.ArrayList;

public class UserStore_subActivity extends CommonActivity
{

	private GridView mGridView;	
	private View header;
	
	private StoreInfo mStoreInfo;
	private HotestInfo mHotestInfo;
	/**
	 * Filled once in onCreate; the addAll of the SongList list compiles only because SongList is a
	 * PersonalDynamicInfo subtype.
	 */
	ArrayList<PersonalDynamicInfo> data = new ArrayList<PersonalDynamicInfo>();
    private View parent;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		Constant.isActivityPause = false;
        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.activity_user_store_sub, null);
        setContentView(parent);
    	mStoreInfo = (StoreInfo)getIntent().getSerializableExtra("store");
    	mHotestInfo = (HotestInfo)getIntent().getSerializableExtra("hotest");
    	
    	if(mStoreInfo != null)
    	{
    		// The list is copied rather than used directly, so the grid reads this activity's own
    		// list.
    		ArrayList<PersonalDynamicInfo> data001 = mStoreInfo.getmPersonalDynamicInfo();
    		data.addAll(data001);
    		
    		Draw2roundUtils.iniTitle(this, parent, "收藏");
    	}
    	else if(mHotestInfo != null)
    	{
    		ArrayList<SongList> data002 = mHotestInfo.getmSpecialAlbum();
    		data.addAll(data002);
    		
    		Draw2roundUtils.iniTitle(this, parent, "最热");
    	}
    	iniGridView();
    }
    
    private void iniGridView()
    {
        mGridView = (GridView)findViewById(R.id.common_grideview);
        
        // These spacing values are raw pixels, not density-independent units.
        mGridView.setHorizontalSpacing(15);
        mGridView.setVerticalSpacing(15);
        mGridView.setAdapter(new Adapter_userStore_sub(this, data));
        mGridView.setOnItemClickListener(new OnItemClickListener_personal_dynamic(this, data));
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
