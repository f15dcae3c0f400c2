/*
 * Shows a title-less, bottom-anchored dialog that lists four share targets and opens the matching
 * share screen when one is tapped. The constructor fills two parallel lists (icons and labels) in
 * iniData before iniListView hands them to the adapter, so that order is required. The click
 * handler edits the caller's PersonalDynamicInfo in place, setting its share2 label before putting
 * it in the intent, which is how the launched screen learns the chosen target. The dialog
 * dismisses itself after every tap.
 */
package com.xml.yueyueplayer.personal.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.slidingmenu.lib.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.utils.Adapter_share;
import com.xml.yueyueplayer.personal.utils.Constant;
import com.xml.yueyueplayer.personal.utils.Draw2roundUtils;

import java.util.ArrayList;

public class Dialog_share extends Dialog {

	private ListView mListView;
	/**
	 * Icon resources kept index-aligned with titles: list position N maps to entry N of both lists
	 * and to case N of the click switch.
	 */
	private ArrayList<Integer> imageIds;
	private ArrayList<String> titles;
	private Context context;
	/**
	 * Supplied by the caller and modified in place, since every click overwrites its share2 label
	 * before it is sent on.
	 */
	private PersonalDynamicInfo mPersonalDynamicInfo;

	public Dialog_share(Context context, int theme,
			PersonalDynamicInfo mPersonalDynamicInfo) {
		super(context, theme);
		// Must be requested before setContentView; the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list);

		((TextView) findViewById(com.xm.yueyuexmplayer.R.id.title)).setText("分享:");
		this.context = context;
		this.mPersonalDynamicInfo = mPersonalDynamicInfo;

		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();

		// x is set to the full display width and y to -1000 on the live attributes object; neither
		// has any effect until onWindowAttributesChanged below.
		lp.x = Draw2roundUtils.getDefaultDisplay(context).getWidth();// 设置水平距离

		lp.y = -1000;// 设置垂直距离

		lp.gravity = Gravity.BOTTOM;

		// Applies the edited attributes to the window, because changing lp alone does not move it.
		onWindowAttributesChanged(lp);

		setCanceledOnTouchOutside(true);

		mListView = (ListView) findViewById(com.xm.yueyuexmplayer.R.id.common_listview_lv);

		// iniData must run first, because iniListView passes imageIds and titles straight to the
		// adapter and they would otherwise still be null.
		iniData();
		iniListView();
	}

	private void iniListView() {
		mListView.setLayoutAnimation(null);
		mListView.setAdapter(new Adapter_share(context, imageIds, titles));
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions 0 to 3 follow the order in iniData; any other position
						// launches nothing but still reaches dismiss.
						switch (position) {
						case 0:
							Intent intent = new Intent(context,
									ShareActivity.class);
							// share2 carries the chosen label into the next screen, which reads it
							// back for its title and to decide what to do.
							mPersonalDynamicInfo.setShare2("分享给大家");
							intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO,
									mPersonalDynamicInfo);
							context.startActivity(intent);
							break;
						case 1:
							Intent intent2 = new Intent(context,
									ShareActivity_privateLetter.class);
							mPersonalDynamicInfo.setShare2("私信分享");
							intent2.putExtra(Constant.PERSONAL_DYNAMIC_INFO,
									mPersonalDynamicInfo);
							context.startActivity(intent2);
							break;
						case 2:
							Intent intent3 = new Intent(context,
									ShareActivity_weixin.class);
							mPersonalDynamicInfo.setShare2("微信分享");
							intent3.putExtra(Constant.PERSONAL_DYNAMIC_INFO,
									mPersonalDynamicInfo);
							context.startActivity(intent3);

							break;
						case 3:
							Intent intent4 = new Intent(context,
									ShareActivity_weibo.class);
							mPersonalDynamicInfo.setShare2("微博分享");
							intent4.putExtra(Constant.PERSONAL_DYNAMIC_INFO,
									mPersonalDynamicInfo);
							context.startActivity(intent4);
							break;
						default:
							break;
						}
						// Runs after every tap, including the default case, so the dialog never
						// stays open after a selection.
						dismiss();
					}
				});

	}

	private IWXAPI api;

	@SuppressWarnings("unused")
	private void share() {
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

		WXTextObject textObj = new WXTextObject();
		textObj.text = "dddd";
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = "ddd";
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = 0;
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Four icons and four titles in the same order; adding a target needs an entry in both lists
	 * and a new case in the click switch.
	 */
	private void iniData() {
		imageIds = new ArrayList<Integer>();
		imageIds.add(com.xm.yueyuexmplayer.R.drawable.share001);
		imageIds.add(com.xm.yueyuexmplayer.R.drawable.share002);
		imageIds.add(com.xm.yueyuexmplayer.R.drawable.share003);
		imageIds.add(com.xm.yueyuexmplayer.R.drawable.share004);

		titles = new ArrayList<String>();
		titles.add("分享给大家");
		titles.add("私信分享");
		titles.add("微信分享");
		titles.add("微博分享");
	}
}
