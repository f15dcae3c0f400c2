/*
 * Adapts a list of chat messages for a ListView, drawing each as either plain text with emoticons
 * or a card for a shared song, album or song list. getView picks an outgoing or incoming row
 * layout by message type and fills in the time and sender. When the body looks like ActionValue
 * JSON, analysisJson decodes it and judgeObject passes the decoded entity to initShareView. The
 * viewHolder field is shared state: getView sets it for the current row and initShareView writes
 * into it, so both must run within the same getView call. Tapping a card plays a song or opens the
 * other entities in UserGeDan_GeDanActivity.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xm.xmpp.entity.Message;
import com.xm.yueyueplayer.AppManager;
import com.xm.yueyueplayer.PlayMainActivity;
import com.xm.yueyueplayer.entity.ActionValue;
import com.xm.yueyueplayer.entity.Song;
import com.xm.yueyueplayer.entity.SongList;
import com.xm.yueyueplayer.entity.Special;
import com.xm.yueyueplayer.entity.SpecialAlbum;
import com.xm.yueyueplayer.personal.UserGeDan_GeDanActivity;
import com.xm.yueyueplayer.util.ExpressionUtil;
import com.xm.yueyuexmplayer.R;
import com.xml.yueyueplayer.personal.info.PersonalDynamicInfo;
import com.xml.yueyueplayer.personal.utils.Constant;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

	/**
	 * View type codes returned by getItemViewType: 0 for outgoing messages and 1 for all others.
	 */
	public static interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * Values of Message.getmMsgType(). Only "out" is compared against, and any other value is
	 * drawn as incoming.
	 */
	public static final String MSGTYPE_IN = "in";
	private static final String MSGTYPE_OUT = "out";

	private List<Message> message;

	private LayoutInflater mInflater;

	/**
	 * Icon of the logged-in user, fetched once from AppManager at construction and used for every
	 * outgoing row.
	 */
	private final Bitmap iconLogin;

	private Context ctx;

	/**
	 * Holder of the row being bound; getView reassigns it on each call and initShareView reads it.
	 */
	private ViewHolder viewHolder = null;

	public ChatMsgViewAdapter(Context context, List<Message> list) {
		ctx = context;
		message = list;

		AppManager appManager = (AppManager) ctx.getApplicationContext();
		iconLogin = appManager.getLoginUserIcon();

		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int result = 0;
		if (message != null) {
			result = message.size();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// An empty list yields null instead of calling get.
		if (message.size() > 0) {
			obj = message.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Outgoing maps to 0 and anything else to 1. Because getViewTypeCount returns 2, the
		// ListView only recycles a row into a position of the same type, so convertView already
		// has the right layout.
		int result = 0;
		Message entity = message.get(position);
		// 发送出去的消息与接收的消息使用不同的布局类型
		result = entity.getmMsgType().equals(MSGTYPE_OUT) ? IMsgViewType.IMVT_COM_MSG
				: IMsgViewType.IMVT_TO_MSG;
		return result;
	}

	/**
	 * 返回布局种类个数
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d(TAG, position + "");
		Message entity = message.get(position);
		String isComMsg = entity.getmMsgType();

		// A new row is inflated from the to or from layout by direction, and its child views are
		// cached in a ViewHolder stored as the view's tag.
		if (convertView == null) {
			if (isComMsg.equals(MSGTYPE_OUT)) {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_to, null);
			} else {
				convertView = mInflater.inflate(
						R.layout.chatting_item_msg_text_from, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chatcontent);
			viewHolder.llytContent = (LinearLayout) convertView
					.findViewById(R.id.llyt_chat_content);
			viewHolder.isComMsg = isComMsg;
			viewHolder.ivUserIcon = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only outgoing rows get the login icon; incoming rows keep whatever image their ImageView
		// already holds.
		if (isComMsg.equals(MSGTYPE_OUT)) {
			viewHolder.ivUserIcon.setImageBitmap(iconLogin);
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		viewHolder.tvSendTime.setText(df.format(entity.getmTimestamp()));

		String body = entity.getMsgBody();
		String fromName = entity.getmFromName();
		viewHolder.tvUserName.setText(fromName);
		ActionValue actionValue = null;
		// A body counts as shared content only if it contains both substrings "result" and
		// "extra". A chat line that merely mentions both words also reaches Gson, and a parse
		// failure gives null and falls back to text.
		if(body!=null&&body.contains("result")&&body.contains("extra")){
			actionValue = analysisJson(body);
		}
		// A decoded value with a versions field marks a share, and its card replaces the text
		// view.
		if(actionValue!=null&&actionValue.getVersions()!=null){
			viewHolder.tvContent.setVisibility(View.GONE);
			// A recycled row may still show another message's card: build it anew
			viewHolder.llytContent.setVisibility(View.GONE);
			judgeObject(actionValue);
		}else{
			// For plain text, emoticon codes in the body become a SpannableString. An exception is
			// only printed, and the text view keeps what it held before.
			try {
				//分析字符串并转换每个表情
				viewHolder.tvContent.setVisibility(View.VISIBLE);
				viewHolder.llytContent.setVisibility(View.GONE);
				SpannableString spannableString = ExpressionUtil.getIntance()
							.getExpressionString(ctx, body, "");
				viewHolder.tvContent.setText(spannableString);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		return convertView;
	}

	/**
	 * Cached child views of one chat row; isComMsg records the direction the row was inflated for.
	 */
	static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public LinearLayout llytContent;
		public ImageView ivUserIcon;
		public String isComMsg = "";
	}

	/** 解析json数据 **/
	private ActionValue analysisJson(String jsonStr) {
		// Gson errors are caught and reported as null, which getView treats as plain text.
		ActionValue value = null;
		try {
			Gson gson = new Gson();
			value = gson.fromJson(jsonStr, ActionValue.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 判断分享的是哪种对象
	 * */
	private void judgeObject(ActionValue actionValue) {
		// versions names the shared kind, and extra is shown as the card's share name. result
		// holds the entity JSON, decoded to Song, Special, SpecialAlbum or SongList. Any other
		// versions value builds no card, so the row shows neither text nor card.
		String type = actionValue.getVersions();
		String shareWord = actionValue.getExtra();

			if (type.equals("song")) {
				Song songInfo = new Song();
				Type songType = new TypeToken<Song>() {
				}.getType();
				Gson gson = new Gson();
				songInfo = gson.fromJson(actionValue.getResult(), songType);
				initShareView("分享单曲", shareWord, songInfo.getSongName(),
						songInfo.getSinger().getSingerName(), songInfo
								.getSinger().getSingerImage(), songInfo);
				// 显示具体的信息
				Log.d(TAG, songInfo.toString());
			}else if (type.equals("special")) {
				Special specialInfo = new Special();
				Type specialType = new TypeToken<Special>() {
				}.getType();
				Gson gson = new Gson();
				specialInfo = gson.fromJson(actionValue.getResult(), specialType);
				Log.d(TAG, specialInfo.toString());
				initShareView("分享专辑", shareWord, specialInfo.getSpecialName(),
						specialInfo.getSinger().getSingerName(), specialInfo
								.getSpecialImage(),specialInfo);
			}
			else if (type.equals("specialAlbum")) {
				SpecialAlbum specialAlbumInfo = new SpecialAlbum();
				Type specialAlbumType = new TypeToken<SpecialAlbum>() {
				}.getType();
				Gson gson = new Gson();
				specialAlbumInfo = gson.fromJson(actionValue.getResult(), specialAlbumType);
				Log.d(TAG, specialAlbumInfo.toString());
				initShareView("分享专辑", shareWord, specialAlbumInfo.getSpecialTitle(),
							   specialAlbumInfo.getSpecialIntro(), specialAlbumInfo
							   .getSpecialImage(),specialAlbumInfo);
			}
			else if(type.equals("songList"))
			{
				SongList songListInfo = new SongList();
				Type songListType = new TypeToken<SongList>(){}.getType();
				Gson gson = new Gson();
				songListInfo = gson.fromJson(actionValue.getResult(),songListType);
				Log.d(TAG, songListInfo.toString());
				initShareView("分享歌单", shareWord, songListInfo.getSongListTitle(),
						songListInfo.getCreateUser().getNickname(), songListInfo
						.getSongListImage(),songListInfo);
			}
	}

	/**
	 * 初始化分享布局
	 * */
	private void initShareView(String shareType, String shareName,
			String title, String description, String imageLoadUrl, PersonalDynamicInfo pdInfo) {
		// The card is built only when it is hidden, which getView ensures by hiding it first. Old
		// children are removed, so exactly one inflated chatting_item_msg_llyt is present, and the
		// entity goes into the container's tag for the click listener.
		if (viewHolder.llytContent.getVisibility() != View.VISIBLE) {
			Log.d(TAG, "--" + viewHolder.llytContent.getChildCount());
			viewHolder.llytContent.removeAllViews();
			View shareView = mInflater.inflate(R.layout.chatting_item_msg_llyt,
					null);
			viewHolder.llytContent.addView(shareView);
			// 标题
			TextView tvShareTitle = (TextView) shareView
					.findViewById(R.id.tv_chat_share_title);
			// 分享附加信息
			TextView tvShareExtra = (TextView) shareView
					.findViewById(R.id.tv_chat_share_name);
			// 内容（或主标题）
			TextView tvContent = (TextView) shareView
					.findViewById(R.id.tv_chat_msg_content);
			// 简介（或副标题）
			TextView tvContentAuthor = (TextView) shareView
					.findViewById(R.id.tv_chat_msg_content_author);

			tvShareTitle.setText(shareType + ":");
			tvShareExtra.setText(shareName);
			tvContent.setText(title);
			tvContentAuthor.setText(description);
			viewHolder.llytContent.setTag(pdInfo);
			viewHolder.llytContent.setOnClickListener(shareLlytClick);
			viewHolder.llytContent.setVisibility(View.VISIBLE);
		}
	}

	/** 分享内容的点击事件 **/
	private View.OnClickListener shareLlytClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag set in initShareView decides the target: a Song starts PlayMainActivity, and
			// every other entity opens UserGeDan_GeDanActivity under
			// Constant.PERSONAL_DYNAMIC_INFO.
			PersonalDynamicInfo pdInfo = (PersonalDynamicInfo)v.getTag();
			if (pdInfo instanceof Song) {
				// 如果是单曲
				startPlayerActivty(pdInfo);
			} else {
				// 如果是其他内容
				Intent intent = new Intent();
				intent.setClass(ctx, UserGeDan_GeDanActivity.class);
				// 传递数据
				intent.putExtra(Constant.PERSONAL_DYNAMIC_INFO, pdInfo);
				ctx.startActivity(intent);
			}
		}
	};

    private void startPlayerActivty(PersonalDynamicInfo pdInfo) {
        Song song = (Song) pdInfo;
        Intent intent = new Intent(ctx, PlayMainActivity.class);
        intent.putExtra("Song", song);
        ctx.startActivity(intent);
    }

}
