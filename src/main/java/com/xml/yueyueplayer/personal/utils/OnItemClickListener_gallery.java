/*
 * Opens the target of a tapped gallery advert. The advert is read from the adapter, and its
 * redirect sign chooses the action. One sign builds a SpecialAlbum from the advert's id, name and
 * image and opens the playlist detail screen. Another sign treats the redirect name as a URI and
 * opens it with ACTION_VIEW. Any other sign does nothing.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.xm.yueyueplayer.entity.AdveritiseInfo;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;

public class OnItemClickListener_gallery implements AdapterView.OnItemClickListener{

	private Context mContext;
	public OnItemClickListener_gallery(Context context){
		mContext = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AdveritiseInfo mAdveritiseInfo = (AdveritiseInfo) parent.getItemAtPosition(position);
		String advertRedirectSign = mAdveritiseInfo.getAdvertRedirectSign();
		if ("精选音乐".equals(advertRedirectSign)){
			int advertRedirectId = mAdveritiseInfo.getAdvertRedirectId();
			SpecialAlbum specialAlbum = new SpecialAlbum(advertRedirectId, mAdveritiseInfo.getAdvertRedirectName(),
					null, mAdveritiseInfo.getAdvertImage());
			Intent intent = new Intent(mContext,UserGeDan_GeDanActivity.class);
			intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, specialAlbum);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an Activity,
			// such as an application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}else if ("网站".equals(advertRedirectSign)) {
			// For this sign, the redirect name field holds the address to open rather than a
			// display name.
			Uri uri = Uri.parse(mAdveritiseInfo.getAdvertRedirectName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

}
