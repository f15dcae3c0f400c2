/*
 * Lists users who can be invited, each with an avatar, a name and an invite mark, and a tap on a
 * row toggles that mark. Selection is kept in two places: the strings list of chosen names, which
 * restores the mark when a recycled row is bound again, and the static InviteFriendActivity.result
 * text, to which each chosen name is appended as "@name" and from which it is removed on deselect.
 */
package com.xml.yueyueplayer.personal.utils;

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
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 
 *私信
 *
 */

public class Adapter_privateLetter extends BaseAdapter {

	private Context mContext;
	private List<UnLoginUserInfo> list;
	
	private AsyncImageLoader002 asyncImageLoader002;//头像
	/**
	 * Reassigned on every getView call, so it refers only to the holder of the row currently being
	 * bound.
	 */
	private ViewHolder holder;
	private HashMap<String, Bitmap> imgMaps = new HashMap<String, Bitmap>();
	private ArrayList<String> strings = new ArrayList<String>();
	/**
	 * 构造器
	 * @param context
	 * @param contacts
	 */
	public Adapter_privateLetter(Context context,List<UnLoginUserInfo> contacts){
		mContext = context;
		list = contacts;
		asyncImageLoader002 = new AsyncImageLoader002(mContext);
	}
	
	//1.覆写四个方法
	@Override
	public int getCount() {
		// An empty list gives 0 either way; the list itself must not be null.
		if(list.size()>0){
			return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return	list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	//2.重点处理
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_invite_list_item, null);
			holder.userIcon = (ImageView)convertView.findViewById(R.id.iv_invite_list_item_userIcon);
			holder.inviteIcon = (ImageView)convertView.findViewById(R.id.iv_invite_list_item_inviteIcon);
			holder.userName = (TextView)convertView.findViewById(R.id.tv_invite_list_item_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		
		//通过用户数据获取用户名字和用户的图片地址
		UnLoginUserInfo userInfo = list.get(position);
		final String userName = userInfo.getUserName();
		final String userUrl2 = userInfo.getUserUrl();
		holder.userName.setText(userName);
		
		//---------------------通过图片地址，调用以下方法加载图片:
		
		final ImageView userIcon = holder.userIcon;
		// Tagging the avatar with its URL lets the callback drop a bitmap that arrives after the
		// row was rebound to another user.
		userIcon.setTag(userUrl2);
		Bitmap bitmap = asyncImageLoader002.getBitmapByUrl(userUrl2);
		if(bitmap==null){
			// Clearing first stops a recycled row from showing the previous user's picture while
			// the new one loads.
			userIcon.setImageBitmap(null);
			asyncImageLoader002.loadBitmap(userUrl2,new AsyncImageLoader002.ImageCallback002(){
				@Override
				public void imageLoaded002(Bitmap mBitmap, String imageUrl) {
					if(mBitmap!=null && userUrl2 != null && userUrl2.equals(userIcon.getTag())){
						userIcon.setImageBitmap(mBitmap);
					}
				}
				
			});
		}else{
			holder.userIcon.setImageBitmap(bitmap);
		}
		holder.inviteIcon.setImageResource(R.drawable.common_invite_no);
		
		final ImageView inviteIcon = holder.inviteIcon;
		iniClick(convertView, inviteIcon,userName);
		
		return convertView;
	}
	private void iniClick(View convertView, final ImageView inviteIcon,
			final String userName) {
		//在根据简单的缓存相应的结果，进行判断，设置list的数据
		inviteIcon.setTag(false);
		inviteIcon.setImageResource(R.drawable.common_invite_no);
		// Rows are recycled, so the Boolean tag on inviteIcon, which holds this row's selection,
		// is reset and then restored from strings by name.
		if(strings.contains(userName)){
			inviteIcon.setTag(true);
			inviteIcon.setImageResource(R.drawable.common_invite);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag was set to a Boolean during binding, so the else branch runs exactly
				// when it is false.
				Boolean tag= (Boolean)inviteIcon.getTag();
				if(tag){
					inviteIcon.setImageResource(R.drawable.common_invite_no);
					// Removes one "@name" entry, matching only where the next character is "@"
					// or the end, so "@ab" does not cut into "@abc".
					InviteFriendActivity.result = InviteFriendActivity.result.replaceAll("@"+Pattern.quote(userName)+"(?=@|$)", "");
					strings.remove(userName);
					inviteIcon.setTag(false);
				}else if(!tag){
					inviteIcon.setImageResource(R.drawable.common_invite);
					// Selecting appends to the shared text, so choosing ab and then abc gives
					// "@ab@abc"; the name is also recorded so the mark survives recycling.
					InviteFriendActivity.result+="@"+userName;
					strings.add(userName);
					inviteIcon.setTag(true);
				}
				System.out.println("结果:///"+InviteFriendActivity.result);
			}
			
		});
	}
	
	class ViewHolder{
		ImageView userIcon;//头像
		ImageView inviteIcon;//邀请图片
		TextView userName;//用户名称
	}

}
