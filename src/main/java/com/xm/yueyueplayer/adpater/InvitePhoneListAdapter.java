/*
 * Binds a list of phone contacts to invite rows, each showing the contact's name, a round-cornered
 * photo and an invite icon. A tap on the invite icon opens an SMS composer addressed to that row's
 * contact number, with an invitation text from string resources as the body. Rows are recycled: a
 * new row gets one ViewHolder and one click listener, both stored as view tags, and each bind only
 * updates the listener's position so a tap goes to the contact now shown.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.InviteContact;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.util.List;

public class InvitePhoneListAdapter extends BaseAdapter
{

	private Context mContext;
	private List<InviteContact> inviteContacts;
	
	

	public InvitePhoneListAdapter(Context context,
			List<InviteContact> contacts)
	{
		mContext = context;
		inviteContacts = contacts;
	}

	@Override
	public int getCount()
	{
		// Same as the list size, so an empty list gives 0; the list itself must not be null.
		return inviteContacts.size() >0? inviteContacts.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		return inviteContacts.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		InviteClickListener clickListener;
		if (convertView == null)
		{
			holder = new ViewHolder();
			clickListener = new InviteClickListener();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_invite_list_item, null);
			holder.userIcon = (ImageView) convertView.findViewById(R.id.iv_invite_list_item_userIcon);
			holder.inviteIcon = (ImageView) convertView.findViewById(R.id.iv_invite_list_item_inviteIcon);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_invite_list_item_name);
			holder.inviteIcon.setOnClickListener(clickListener);
			convertView.setTag(holder);
			// This keyed tag stores the listener under the invite icon's view id, so a recycled
			// row gets back the same listener without a field in ViewHolder.
			convertView.setTag(holder.inviteIcon.getId(), clickListener);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
			clickListener = (InviteClickListener) convertView.getTag(holder.inviteIcon.getId());
		}
		
		// Runs on every bind, new or recycled; without it a reused row would invite the contact it
		// showed before.
		clickListener.setPosition(position);
		
		holder.userName.setText(inviteContacts.get(position).getUserName());
		holder.inviteIcon.setImageResource(R.drawable.common_invite_no);
		// The contact photo passes through a rounding helper, with 360 as its second argument,
		// before it is shown.
		holder.userIcon.setImageBitmap(Draw2roundUtils.toRoundCorner(inviteContacts.get(position).getmContactsPhonto(), 360));
		
		return convertView;
	}

	class ViewHolder
	{
		ImageView userIcon;
		ImageView inviteIcon;
		TextView userName;
	}
	
	/**
	 * One instance exists per row view and is reused as the row is rebound; its position is its
	 * only state.
	 */
	class InviteClickListener implements View.OnClickListener{
		
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			//此处是邀请好友
				String invMsg = mContext.getResources().getString(R.string.common_invite_phone_msg);
				final SpannableString string = new SpannableString(invMsg); 
				string.setSpan(new URLSpan("http://musicapp.example/"), 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				// An smsto URI with ACTION_SENDTO limits the handlers to messaging apps and
				// presets the recipient to this contact's number.
				Uri uri = Uri.parse("smsto:"+inviteContacts.get(position).getmContactsNumber());	//收到信息的手机号
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				// The body is the plain text of the spannable, carried as a string in the sms_body
				// extra.
				it.putExtra("sms_body", string.toString());
				mContext.startActivity(it);
		}
	}

	
	
	
}
