/*
 * Shows two fixed rows about linked social accounts. Row 0 shows the provider ("sina" or
 * "tencent") of the first YueYueBindUserInfo entry. Row 1 shows the other provider, labelled bound
 * when list2 holds two entries and unbound when it holds one. Binding row 0 writes the provider
 * key into the tp field, and binding row 1 reads it, so row 1 shows the right provider only if row
 * 0 was bound first. Row 1's bind button gets an OnClickListener_bind carrying the context, the
 * other provider's key and the button's current label.
 */
package com.xml.yueyueplayer.personal.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.AppManager;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.UserInfo;
import com.xml.yueyueplayer.personal.info.YueYueBindUserInfo;

import java.util.ArrayList;

/** 账号绑定 */
public class Adapter_accountBind extends BaseAdapter {
	private Context context2;
	private ArrayList<YueYueBindUserInfo> list2;
	private BindViewHolder001 bindViewHolder001;
	private BindViewHolder002 bindViewHolder002;
	private AppManager appManager;
	private UserInfo loginUserInfo;
	/**
	 * Provider key of list2's first entry. It is written while row 0 is bound and read while row 1
	 * is bound.
	 */
	private String tp;

	public Adapter_accountBind(Context context, ArrayList<YueYueBindUserInfo> list) {
		super();
		this.context2 = context;
		this.list2 = list;
		// The application context must be an AppManager for this cast to succeed.
		appManager = (AppManager) context.getApplicationContext();
		loginUserInfo = appManager.getLoginUserInfo();
	}

	@Override
	public int getCount() {
		// The count is fixed at 2 whatever list2's size is, so row 1 is always built even when
		// only one account is listed.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		
		if (convertView == null) {
			switch (itemViewType) {
			case 0:
				bindViewHolder001=new BindViewHolder001();
				convertView = LayoutInflater.from(context2).inflate(
						R.layout.item_bind001, null);
				bindViewHolder001.image=(ImageView) convertView.findViewById(R.id.imageView1);
				bindViewHolder001.text=(TextView) convertView.findViewById(R.id.textView1);
				convertView.setTag(bindViewHolder001);
				break;

			case 1:
				bindViewHolder002=new BindViewHolder002();
				convertView = LayoutInflater.from(context2).inflate(
						R.layout.item_bind002, null);
				bindViewHolder002.image=(ImageView) convertView.findViewById(R.id.imageView1);
				bindViewHolder002.text=(TextView) convertView.findViewById(R.id.textView1);
				bindViewHolder002.button=(Button) convertView.findViewById(R.id.button1);
				bindViewHolder002.bind=(Button) convertView.findViewById(R.id.button2);
				convertView.setTag(bindViewHolder002);
				break;

			default:
				break;
			}
		} else {

			switch (itemViewType) {
			case 0:
				bindViewHolder001=(BindViewHolder001) convertView.getTag();
				break;

			case 1:
				bindViewHolder002=(BindViewHolder002) convertView.getTag();
				break;

			default:
				break;
			}
		}
		switch (itemViewType) {
		case 0:
			YueYueBindUserInfo yueYueBindUserInfo = list2.get(position);
			tp = yueYueBindUserInfo.getTp();
			// A tp that matches neither key leaves the recycled image and text as they were.
			if ("sina".equals(tp)) {
				bindViewHolder001.image.setImageResource(R.drawable.logo_big_sina);
				bindViewHolder001.text.setText("已使用新浪微博账号登陆");
			}else if("tencent".equals(tp)){
				bindViewHolder001.image.setImageResource(R.drawable.logo_big_tencent);
				bindViewHolder001.text.setText("已使用腾讯微博账号登陆");
			}
			
			break;

		case 1:
		
			
			// bindTp stays null unless list2 has one or two entries and tp is one of the two keys;
			// in that case null is passed to the listener.
			String bindTp=null;
			// One entry means only the login account is present, so the opposite provider is shown
			// with the "绑定" label and the bind_no background.
			if(list2.size()==1&&"sina".equals(tp)){
				bindViewHolder002.image.setImageResource(R.drawable.logo_big_tencent);
				bindViewHolder002.text.setText("腾讯微博");
				bindViewHolder002.button.setText("绑定");
				bindViewHolder002.bind.setBackgroundResource(R.drawable.bind_no);
				bindTp="tencent";
			}else if(list2.size()==1&&"tencent".equals(tp)){
				
				bindViewHolder002.image.setImageResource(R.drawable.logo_big_sina);
				bindViewHolder002.text.setText("新浪微博");
				bindViewHolder002.button.setText("绑定");
				bindViewHolder002.bind.setBackgroundResource(R.drawable.bind_no);
				bindTp="sina";
			}
			// Two entries mean both providers are present. For example, tp "sina" with two entries
			// shows the tencent logo, the "已绑定" label, the bind_yes background, and bindTp
			// "tencent".
			if(list2.size()==2&&"sina".equals(tp)){
				bindViewHolder002.image.setImageResource(R.drawable.logo_big_tencent);
				bindViewHolder002.text.setText("腾讯微博");
				bindViewHolder002.button.setText("已绑定");
				bindViewHolder002.bind.setBackgroundResource(R.drawable.bind_yes);
				bindTp="tencent";
			}else if(list2.size()==2&&"tencent".equals(tp)){
				
				bindViewHolder002.image.setImageResource(R.drawable.logo_big_sina);
				bindViewHolder002.text.setText("新浪微博");
				bindViewHolder002.button.setText("已绑定");
				bindViewHolder002.bind.setBackgroundResource(R.drawable.bind_yes);
				bindTp="sina";
			}
			// The button text is read after it was set above, so the listener receives the label
			// chosen in this pass. A new listener replaces the old one each time row 1 is bound.
			bindViewHolder002.bind.setOnClickListener(new OnClickListener_bind(context2,bindTp,bindViewHolder002.button.getText()+""));
			break;

		default:
			break;
		}
		return convertView;
	}
	@Override
	public int getItemViewType(int position) {
		// Position 0 is the logged-in account row; every other position uses the provider row
		// layout.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	class BindViewHolder001 {
		public ImageView image;
		public TextView text;
	}

	class BindViewHolder002 {
		public ImageView image;
		public TextView text;
		public Button button;
		public Button bind;

	}
}
