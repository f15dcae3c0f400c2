/*
 * Fills a list of friend rows, each showing a nickname and a follow icon. Tapping a row's icon
 * starts a background thread that posts a follow request carrying an encoded timestamp, the
 * logged-in user's id and that row's friend id. A response code of 200 sends the icon to a
 * Handler, which swaps its image, stops it taking clicks and stores a preference flag. Recycled
 * rows keep their holder and click listener as view tags, and the row position travels to the
 * click through the icon's tag.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.ThirdPartyVO;
import com.xm.yueyueplayer.online.util.DataFetcher;
import com.xm.yueyueplayer.util.Base64Coder;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ListAttentionFriendsAdapter extends BaseAdapter
{
	private Context mContext;
	private List<ThirdPartyVO> partyVOs;

	public ListAttentionFriendsAdapter(Context context,
			List<ThirdPartyVO> thirdPartyVOs)
	{
		mContext = context;
		partyVOs = thirdPartyVOs;
		// The application object must be an AppManager or this cast throws; it later supplies the
		// logged-in user's id.
		appManager=(AppManager) context.getApplicationContext();
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows, so getView is never asked for a row.
		return partyVOs != null ? partyVOs.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return partyVOs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		AttentionClickList mAttentionClickList;
		Log.d("getView", position + "");
		if (convertView == null)
		{
			holder = new ViewHolder();
			mAttentionClickList = new AttentionClickList();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_invite_list_item, null);
			holder.userIcon = (ImageView) convertView
					.findViewById(R.id.iv_invite_list_item_userIcon);
			holder.inviteIcon = (ImageView) convertView
					.findViewById(R.id.iv_invite_list_item_inviteIcon);
			holder.userName = (TextView) convertView
					.findViewById(R.id.tv_invite_list_item_name);
			holder.inviteIcon.setOnClickListener(mAttentionClickList);
			convertView.setTag(holder);
			// The listener is stored under a keyed tag beside the holder, so a recycled row reuses
			// the listener it already has.
			convertView.setTag(holder.userIcon.getId(), mAttentionClickList);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
			mAttentionClickList = (AttentionClickList) convertView.getTag(holder.userIcon.getId());
		}
		mAttentionClickList.setPositon(position, holder.inviteIcon);
		// Recycled rows move between positions, so the tag is reset on every bind; onClick reads
		// it back to pick the friend.
		holder.inviteIcon.setTag(position);
		ThirdPartyVO thirdPartyVO = partyVOs.get(position);
		holder.userName.setText(thirdPartyVO.getNickname());
		return convertView;
	}

	class ViewHolder
	{
		ImageView userIcon;
		ImageView inviteIcon;
		TextView userName;
	}

	private AppManager appManager;

	class AttentionClickList implements View.OnClickListener
	{

		ImageView imageView;

		public void setPositon(int position, final ImageView imageView)
		{}

		@Override
		public void onClick(View v)
		{
			Log.d("TAG", v.getTag() + "");
			// The request runs on its own thread to keep the network call off the UI thread, and
			// the clicked view is passed on as the icon to update.
			Thread thread = new Thread(attentionRunnalbe((Integer) v.getTag(), (ImageView) v));
			thread.start();
		}
	}

	private static final int ATTENTION_SUCCED = 0;
	private static final int ATTENTION_FAIL = 1;
	/** Each tap gets its own request, with the row's position and icon. */
	private Runnable attentionRunnalbe(final int currentposition, final ImageView myImageView)
	{
		return new Runnable()
		{
		@Override
		public void run()
		{
			String mUrl = "http://www.musicapp.example/MusicDataInt/social/follow.action?";
			List<NameValuePair> myParams = new ArrayList<NameValuePair>();
			// The ciphertext is the current epoch time in milliseconds, as a decimal string,
			// Base64-encoded.
			myParams.add(new BasicNameValuePair("ciphertext", Base64Coder
					.encode(Calendar.getInstance().getTimeInMillis()+"")));
			myParams.add(new BasicNameValuePair("userId",appManager.getLoginUserInfo().getYueyueId()+""));
			myParams.add(new BasicNameValuePair("friendId",partyVOs.get(currentposition).getUserId()+""));
			ActionValue mActionValue =DataFetcher.getInstance().invokePost(mUrl,myParams);
			// Success needs a non-null result with result code 200; a null result or any other
			// code sends ATTENTION_FAIL.
			if(mActionValue!=null&&mActionValue.getResultCode()==200){
			// The icon rides as the message object, so it is changed on the Handler's thread
			// rather than this worker thread.
			attentionHandle.obtainMessage(ATTENTION_SUCCED, myImageView).sendToTarget();
			}else{
				attentionHandle.sendEmptyMessage(ATTENTION_FAIL);
			}
		
		}
		};
	}
	/**
	 * Built without a Looper argument, this Handler binds to the thread that creates the adapter,
	 * and its messages run there.
	 */
	private Handler attentionHandle = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ATTENTION_SUCCED:
				ImageView myImageView = (ImageView) msg.obj;
				myImageView.setImageResource(R.drawable.common_attention_yes);
				// Turning off clicks stops the same icon from sending the follow request again.
				myImageView.setClickable(false);
				//在分享按钮处判断状态是whai
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
				SharedPreferences.Editor mEditor = pref.edit();
				// Stores 1 under this key in the default preferences; commit writes it before
				// returning.
				mEditor.putInt("attention_friend", 1);
				mEditor.commit();
				break;

			// ATTENTION_FAIL ends up here and leaves the icon unchanged.
			default:
				break;
			}
		};
	};
}
