/*
 * Binds a list of user entries to rows showing avatar, name, signature and sex icon, and lets the
 * user tick rows as private-letter recipients. The selection lives in the static list borrowed
 * from ShareActivity_privateLetter, which that screen also holds, and in its static edit text,
 * which holds the chosen names run together. getView fills each row and then calls iniclick, which
 * sets the tick icon from list membership and installs a row click listener. That listener toggles
 * membership, rewrites the text and calls notifyDataSetChanged so every visible row re-reads its
 * state.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.dialogs.ShareActivity_privateLetter;
import com.xml.yueyueplayer.personal.info.UnLoginUserInfo;
import com.xml.yueyueplayer.personal.info.YueYueUserInfo;

import java.util.ArrayList;

public class Adapter_privateLetter002 extends BaseAdapter{
	
	private ArrayList<UnLoginUserInfo> arrayList;
	private Context context;
	private AppManager mAppManager;
	private AsyncImageLoader002 asyncImageLoader002;
	private ArrayList<UnLoginUserInfo> strings;

	public Adapter_privateLetter002(Context context,ArrayList<UnLoginUserInfo> arrayList){
		this.context = context;
		this.arrayList = arrayList;
		// strings is the same list object as ShareActivity_privateLetter.arrayList, not a copy, so
		// ticks made here are seen by that screen and outlive this adapter while the list lives.
		strings = ShareActivity_privateLetter.arrayList;
		// The cast requires the app's Application to be an AppManager; the image loader and its
		// cache come from there and are shared with other adapters.
		mAppManager = (AppManager) context.getApplicationContext();
		asyncImageLoader002 = mAppManager.getAsyncImageLoader002();
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated only for a new row; the holder stored as the tag lets recycled rows
		// skip findViewById.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_userguanzhu_activity, null);
			//usericon
			viewHolder.userIcon=(ImageView)convertView.findViewById(R.id.image_usericon);
			//username
			viewHolder.userName=(TextView)convertView.findViewById(R.id.tv_username);
			//usersign
			viewHolder.userSign=(TextView)convertView.findViewById(R.id.tv_usersign);
			//userSex
			viewHolder.userSex=(ImageView)convertView.findViewById(R.id.image_usersex);
			
			//发私信按钮
			viewHolder.sendMess=(ImageView)convertView.findViewById(R.id.iv_myfriends_message);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		UnLoginUserInfo userInfo = arrayList.get(position);
		//用户url
		String userUrl = null;
		String userName = null;
		String userSign = null;
		String userSex = null;
		
		// Only YueYueUserInfo entries supply data; for any other entry the four locals stay null,
		// so the name is cleared and the signature and sex icon are hidden. The values are copied
		// onto the base setters so that getUserName, read later when the row is ticked, works on
		// the same object.
		if(userInfo instanceof YueYueUserInfo){
			YueYueUserInfo mYueYueUserInfo = (YueYueUserInfo) userInfo;
			int id = mYueYueUserInfo.getId();
			userUrl = mYueYueUserInfo.getHeadImage();
			String titleImage = mYueYueUserInfo.getTitleImage();
			userName = mYueYueUserInfo.getNickname();
			userSign = mYueYueUserInfo.getSign();
			userSex = mYueYueUserInfo.getSex();
			userInfo.setYueyueId(id);
			userInfo.setUserName(userName);
			userInfo.setUserSex(userSex);
			userInfo.setUserSign(userSign);
			userInfo.setUserUrl(userUrl);
			userInfo.setUserBgUrl(titleImage);
			
		}
		System.out.println("用户名:://"+position+userName);
		System.out.println("用户头像地址:://"+userUrl);
		// The icon is cleared first, so an empty or null head-image URL leaves it blank. Its tag
		// holds the URL the row is bound to.
		viewHolder.userIcon.setImageDrawable(null);
		viewHolder.userIcon.setTag(userUrl);
		if(!TextUtils.isEmpty(userUrl)){
			
			// A cached bitmap is shown at once; otherwise a download starts.
			Bitmap bitmap = asyncImageLoader002.getBitmapByUrl(userUrl);
			if(bitmap!=null){
				viewHolder.userIcon.setImageBitmap(bitmap);
				System.out.println("不下载头像:/"+ userInfo.getTecentUserOpenId());
			}else{
				// The callback keeps the view and the URL; if the row was rebound to another URL
				// before the download ends, the image is ignored.
				final ImageView mImageView = viewHolder.userIcon;
				final String mUrl = userUrl;
				asyncImageLoader002.loadBitmap(userUrl, new AsyncImageLoader002.ImageCallback002() {					
					@Override
					public void imageLoaded002(Bitmap imageBitmap, String string) {
						if(imageBitmap != null && mUrl.equals(mImageView.getTag())){
							mImageView.setImageBitmap(imageBitmap);
						}						
					}
				});
				System.out.println("下载头像:/"+userUrl);
				
			}
		}
		//设置信息
		viewHolder.userName.setText(userName);
		if (!TextUtils.isEmpty(userSign)) {
			viewHolder.userSign.setVisibility(View.VISIBLE);
			viewHolder.userSign.setText(userSign);
			
		} else {
			viewHolder.userSign.setVisibility(View.GONE);
		}
		// Sex is matched on the exact strings 男 or 女; anything else, including null, hides the
		// icon.
		if("男".equals(userSex)){
			viewHolder.userSex.setVisibility(View.VISIBLE);
			viewHolder.userSex.setImageResource(R.drawable.sex_boy);
		}else if("女".equals(userSex)){
			viewHolder.userSex.setVisibility(View.VISIBLE);
			viewHolder.userSex.setImageResource(R.drawable.sex_girl);
		}else{
			viewHolder.userSex.setVisibility(View.GONE);
		}
		// Selection state is rebuilt on every bind, not only at inflation, because a recycled row
		// may now show a different user.
		iniclick(convertView,viewHolder.sendMess,userInfo);
		return convertView;
	}

	private void iniclick(View convertView,final ImageView inviteIcon, final UnLoginUserInfo userInfo) {
		System.out.println("用户信息:://"+userInfo);
		
		//inviteIcon的tag用来判断是否已经选中
		inviteIcon.setTag(false);
		inviteIcon.setImageResource(R.drawable.common_invite_no);
		
		// Membership uses the list's contains, so it follows UnLoginUserInfo's equals.
		if(strings.contains(userInfo)){
			inviteIcon.setTag(true);
			inviteIcon.setImageResource(R.drawable.common_invite);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Boolean tag2 = (Boolean) inviteIcon.getTag();
				// Unticking removes the user, then rebuilds the whole text from the remaining
				// entries in list order, since one name cannot be cut out of the joined text. For
				// example, with A and B chosen, unticking A leaves the text "B".
				if(tag2){
					inviteIcon.setImageResource(R.drawable.common_invite_no);
					strings.remove(userInfo);
					String s = "";
					for(int i=0;i<strings.size();i++){
						s += strings.get(i).getUserName();
					}
					ShareActivity_privateLetter.mEditText.setText(null);
					ShareActivity_privateLetter.mEditText.append(s);
					inviteIcon.setTag(false);
					System.out.println("选中:///"+strings+"");
				}else{
					// Ticking appends only this user's name to the existing text, so the names
					// appear in the order users were added to the list.
					if(!tag2){
						inviteIcon.setImageResource(R.drawable.common_invite);
						ShareActivity_privateLetter.mEditText.append(userInfo.getUserName());
						strings.add(userInfo);
						inviteIcon.setTag(true);
						System.out.println("未选中:::///"+strings+"");
					}
				}
				// Re-binding keeps the other rows' tick icons in step with the shared list.
				notifyDataSetChanged();
				System.out.println("结果:///"+ShareActivity_privateLetter.mEditText.getText().toString());
			}
		});


		
	}
	class ViewHolder{
		/**用户头像*/
		ImageView userIcon;
		/**用户昵称*/
		TextView userName;
		/**用户个性签名*/
		TextView userSign;
		/**用户性别*/
		ImageView userSex;
		/**发消息按钮*/
		ImageView sendMess;
	}



}
