/*
 * Binds platform users to selectable invite rows, each with a name, an avatar fetched
 * asynchronously from the user's URL, and an icon that toggles between invited and not invited.
 * Selection is kept in two places that the click handler updates together: the adapter's list of
 * selected names, which redraws rows after recycling, and the static result string on
 * InviteFriendActivity, built from "@name" pieces. A tap anywhere on the row flips the state, and
 * the icon's Boolean tag holds the current state between taps.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.InviteFriendActivity;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class InvitePlatformListAdapter extends BaseAdapter
{

	private Context mContext;
	private AsyncImageLoader002 asyncImageLoader002;
	private List<UserInfo> list;

	/**
	 * Names of the users currently selected. Rows look up their state by name, so users with equal
	 * names share one state.
	 */
	private ArrayList<String>strings=new ArrayList<String>();
	

	public InvitePlatformListAdapter(Context context,List<UserInfo> contacts)
	{
		mContext = context;
		list = contacts;
		asyncImageLoader002=new AsyncImageLoader002(mContext);
	}

	@Override
	public int getCount()
	{
		return list.size() >0? list.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Holder of the row being bound, reassigned on each getView call.
	 */
	private ViewHolder holder; 
	@Override
	public View getView(  int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_invite_list_item, null);
			holder.userIcon = (ImageView) convertView.findViewById(R.id.iv_invite_list_item_userIcon);
			holder.inviteIcon = (ImageView) convertView.findViewById(R.id.iv_invite_list_item_inviteIcon);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_invite_list_item_name);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserInfo userInfo=list.get(position);
		final String userName=userInfo.getUserName();
		final String userUrl2=userInfo.getUserUrl();
		final ImageView userIcon=holder.userIcon;
		// Tags the avatar view with this row's URL so a late image load can tell whether the view
		// still shows the same user.
		userIcon.setTag(userUrl2);
		holder.userName.setText(userName);
		asyncImageLoader002.loadBitmap(userUrl2, new AsyncImageLoader002.ImageCallback002() {
			@Override
			public void imageLoaded002(Bitmap mBitmap,
					String imageUrl) {
				// This is a reference comparison. A recycled view is retagged with another URL
				// object, so a bitmap for the earlier user is dropped instead of being shown in
				// the wrong row.
				if (mBitmap!=null && userIcon.getTag()==userUrl2) {
					userIcon.setImageBitmap(mBitmap);
			
				}
				
			}
		});
		
		holder.inviteIcon.setImageResource(R.drawable.common_invite_no);
		
		
		//遍历字符串判断此用户是否已经选择
		
		
		iniClick(convertView, holder.inviteIcon, userName);
		
		return convertView;
	}

	/**
	 * Resets the icon to unselected first, because recycled views keep the previous row's tag and
	 * image, then restores the selected look if the name is in the list. Each bind sets a new row
	 * listener, which replaces the old one.
	 */
	private void iniClick(View convertView, final ImageView inviteIcon, final String userName) {
		
		inviteIcon.setTag(false);
		inviteIcon.setImageResource(R.drawable.common_invite_no);
		
		if(strings.contains(userName)){
			inviteIcon.setTag(true);
			inviteIcon.setImageResource(R.drawable.common_invite);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean tag=(Boolean)inviteIcon.getTag();
				if(tag){
					inviteIcon.setImageResource(R.drawable.common_invite_no);
					// Removes "@name" only where it is followed by another "@" or the end, with
					// the name quoted so regex characters match literally; e.g. "@ann@anna" with
					// ann removed becomes "@anna".
					InviteFriendActivity.result=InviteFriendActivity.result.replaceAll("@"+Pattern.quote(userName)+"(?=@|$)", "");
					strings.remove(userName);
					inviteIcon.setTag(false);
				}else if(!tag){
					inviteIcon.setImageResource(R.drawable.common_invite);
					// Appends to the result, so selecting ann and then bob gives "@ann@bob".
					InviteFriendActivity.result=InviteFriendActivity.result+"@"+userName;
					strings.add(userName);
					inviteIcon.setTag(true);
				}
				System.out.println("结果:///"+InviteFriendActivity.result);
			}
		});
	}

	class ViewHolder
	{
		ImageView userIcon;
		ImageView inviteIcon;
		TextView userName;
	}
	

	
	
}
