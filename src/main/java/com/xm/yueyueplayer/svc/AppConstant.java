/*
 * Groups the app's fixed strings in nested holder classes: server endpoint addresses, broadcast
 * action names, on-screen labels, Intent extra keys and storage paths. Most endpoints are built by
 * joining SERVICE_IP with a path that ends in "?", so a caller only has to append the query
 * string. All values are compile-time constants, so the compiler copies them into each class that
 * reads them, and changing one means rebuilding those classes too.
 */
package com.xm.yueyueplayer.svc;

/**
 * 常量类
 */
public class AppConstant {

	/**
	 * The nested classes are inner (not static) classes, which may declare static fields only when
	 * they are constant variables, so any new field here must stay a static final literal or a
	 * constant expression.
	 */
	public class NetworkConstant {
		/**
		 * Points at a different host from SERVICE_IP and is not built from it, so moving the main
		 * server does not change this address.
		 */
		public static final String downPath = "http://203.0.113.10:8080/music/source/";//前面是网址，后面是具体文件和文件夹的名字
		/**
		 * Base address that nearly every endpoint below is concatenated onto; it ends with "/" so
		 * each path is written without a leading slash.
		 */
		public static final String SERVICE_IP = "http://music.example/";
		/**
		 * DownService puts this in front of a song's stored path to form the download URL, after
		 * turning any backslashes in that path into slashes.
		 */
		public static final String RESOURCES = "http://music.example/Resources/";

		/**
		 * Standalone address on the same host as downPath; nothing in this class is derived from
		 * it.
		 */
		public static final String OLD_SERVICE_IP = "http://203.0.113.10:8080/";
		/**
		 * Unlike the endpoints below, this does not end with "?", so it works as a folder prefix
		 * rather than a query address.
		 */
		public static final String YING_YONG = SERVICE_IP + "ShowmApp/";

		/**
		 * Each URL ends in "?"; callers append "key=value" pairs joined by "&", and adding a
		 * second "?" would produce a malformed query.
		 */
		public static final String COUNT_USER = SERVICE_IP + "MusicDataInt/yycount.action?";// 注册用户数量
		public static final String LOGIN_URL = SERVICE_IP + "MusicDataInt/social/thirdpartylogin.action?";// 用户登录
		/**
		 * The comment continues on the next line: it returns four counts (listened to me, want to
		 * listen, following, fans).
		 */
		public static final String USER_SFG_NUMBER_URL = SERVICE_IP + "MusicDataInt/social/counts.action?";// 听过
		// 我,想听,关注,粉丝的数量
		public static final String ADD_USER_URL = SERVICE_IP + "MusicDataInt/social/follow.action?";// 关注用户
		/**
		 * The comment on the next line finishes this one: "update user information".
		 */
		public static final String UPDATE_USER_URL = SERVICE_IP + "MusicDataInt/social/updateuser.action?";// 更新用户
		// 信息
		public static final String BIND_URL = SERVICE_IP + "MusicDataInt/social/bind.action?";
		/**
		 * Unlike most entries near it, this action sits directly under MusicDataInt, not under its
		 * social subfolder.
		 */
		public static final String FEED_BACK = SERVICE_IP + "MusicDataInt/feedback.action?";
		/**
		 * Returns the password used to log in to the chat server, as the comment on the next line
		 * says.
		 */
		public static final String GET_PSWD_URL = SERVICE_IP + "MusicDataInt/social/openFirePswd.action?";
		// 获取OpenFire的登录密码
		public static final String CANCEL_USER_URL = SERVICE_IP + "MusicDataInt/social/cancelfollow.action?";
		// 取消关注
		public static final String USER_LOCATION_URL = SERVICE_IP + "MusicDataInt/social/location.action?";
		// 看用户是否开启定位
		public static final String SEARCH_USER = SERVICE_IP + "MusicDataInt/searchuser.action?";// 搜索好友
		/**
		 * The yuediantai paths serve the store pages; the social paths with similar names, such as
		 * near and dynamic, are separate actions.
		 */
		public static final String YUEDIAN_YONGHUBANG_URL = SERVICE_IP + "MusicDataInt/yuediantai/hotuser.action?";
		// 获取悦店用户排行榜
		public static final String YUEDIAN_FUJIN_URL = SERVICE_IP + "MusicDataInt/yuediantai/near.action?";// 获取附近用户
		/**
		 * Compare PERSONAL_DYNAMIC_URL, which calls the social folder's dynamic action rather than
		 * this one.
		 */
		public static final String YUEDIAN_DONGTAI_URL = SERVICE_IP + "MusicDataInt/yuediantai/dynamic.action?";
		// 获取关注用户动态
		public static final String GET_NAME_URL = SERVICE_IP + "MusicDataInt/social/findNick.action?";
		// 获取用户信息，如用户昵称
		public static final String ACCOUNT_URL = SERVICE_IP + "MusicDataInt/social/bindList.action?";
		// 获取用户账号
		public static final String YUEDIAN_YUEBANG_URL = SERVICE_IP + "MusicDataInt/yuediantai/findhot.action?";
		// 获取悦店悦榜列表
		public static final String USER_FANS_URL = SERVICE_IP + "MusicDataInt/social/fans.action?";// 根据用户ID得到关注自己的用户
		/**
		 * Holds the same value as MYFRIEDNS_URL, so editing one of them leaves the other
		 * unchanged.
		 */
		public static final String USER_FOLLOWS_URL = SERVICE_IP + "MusicDataInt/social/follows.action?";// 根据用户ID得到自己关注的用户
		/**
		 * Paired with SUBMITCOMMENT: this one reads comments and that one adds them.
		 */
		public static final String GETCOMMENT = SERVICE_IP + "MusicDataInt/social/findComments.action?";// 查询评论
		public static final String SUBMITCOMMENT = SERVICE_IP + "MusicDataInt/social/addComment.action?";// 添加评论
		/**
		 * The comment on the next line says this returns all albums of a singer.
		 */
		public static final String SINGET_ALLSPECIALS_URL = SERVICE_IP + "MusicDataInt/singerspecial.action?";
		// 得到歌手的所有专辑
		public static final String MYSTORELIST_URL = SERVICE_IP + "MusicDataInt/social/findFavor.action?";
		// 获取收藏列表
		public static final String NEARBY_URL = SERVICE_IP + "MusicDataInt/social/near.action?";// 获取附近用户
		/**
		 * The next line's comment reads "get friends' activity feed".
		 */
		public static final String PERSONAL_DYNAMIC_URL = SERVICE_IP + "MusicDataInt/social/dynamic.action?";
		// 获取好友动态
		public static final String PERSONAL_SHARE2YUEYUE_URL = SERVICE_IP + "MusicDataInt/social/addShare.action?";
		// 添加分享动态
		public static final String GEDAN_RESOURCES = "image/userImage/";
		/**
		 * The social add-actions (praise, favor, share) sit side by side under the same folder.
		 */
		public static final String PRAISE = SERVICE_IP + "MusicDataInt/social/addPraise.action?";// 添加赞
		public static final String STORE_URL = SERVICE_IP + "MusicDataInt/social/addFavor.action?";// 添加收藏
		/**
		 * Reads the notice list for the social area; it has no comment of its own.
		 */
		public static final String NOTIFY_URL = SERVICE_IP + "MusicDataInt/social/findNotice.action?";
		/** 音乐播放次数上传 */
		public static final String MUSICLISTENER_COUNT = SERVICE_IP + "MusicDataInt/listen.action?";
		/** 音乐下载次数上传 */
		public static final String MUSICDOWNLOAD_COUNT = SERVICE_IP + "MusicDataInt/download.action?";
		/** 铃声下载上传 */
		public static final String RINGDOWNLOAD_COUNT = SERVICE_IP + "MusicDataInt/ring!download.action?";
		/** 炫图下载上传 */
		public static final String XUANTUDOWNLOAD_COUNT = SERVICE_IP + "MusicDataInt/cartoon!download.action?";

		/**
		 * Not placed under MusicDataInt; it names a player page at the server root followed by a
		 * query.
		 */
		public static final String SHARE_PLAYER = SERVICE_IP + "player?";
		/**
		 * Lives under the thirdparty folder rather than social, unlike the other account-related
		 * actions.
		 */
		public static final String IS_ATTENTION_URL = SERVICE_IP + "MusicDataInt/thirdparty/weiboinyy.action?";

		/** 云端获取铃声 */
		public static final String RING_URL = SERVICE_IP + "MusicDataInt/ring.action?";
		/** 获取推荐的歌单 */
		public static final String RECOMMEND_SONGMENU_URL = SERVICE_IP
				+ "MusicDataInt/specialAlbm!getClassicalsSpecialAlbm.action?";
		/** 获取推荐的歌曲 */
		public static final String RECOMMEND_SONG_URL = SERVICE_IP
				+ "MusicDataInt/specialAlbm!getClassicalsSong.action?";
		// 获取专辑信息
		public static final String ALBUM_INFO_URL = SERVICE_IP + "MusicDataInt/song!getClassicalsSong.action?";
		// 获取分类下的子项
		public static final String FENLEI_SUB_URL = SERVICE_IP + "MusicDataInt/special!findByStyle.action?";
		// 获取云端推荐歌曲
		public static final String ALBUM_SONG_URL = SERVICE_IP + "MusicDataInt/song!getRecommendSong.action?";
		// 云端获取炫图
		public static final String CARTOON_URL = SERVICE_IP + "MusicDataInt/cartoon.action?";
		// 云端获取分类的一级项
		public static final String FENLEI_URL = SERVICE_IP + "MusicDataInt/specialStyle.action?";
		// 云端获取最新的歌曲
		public static final String NEWSONG_URL = SERVICE_IP + "MusicDataInt/song!getNewSong.action?";
		// 获取新歌单
		public static final String NEW_SONGLIST_URL = SERVICE_IP + "MusicDataInt/songlist/newsonglist.action?";
		// 云端获取最热的歌单
		public static final String HOTESTLIST_URL = SERVICE_IP
				+ "MusicDataInt/specialAlbm!getHotHitsSpecialAlbm.action?";
		// 搜索
		public static final String SEACH_URL = SERVICE_IP + "MusicDataInt/song!getSongBySongNameOrSingerName.action?";
		// 搜索
		public static final String SEARCHSONG_URL = SERVICE_IP + "MusicDataInt/song!getSongBySongNameOrSingerName.action?";
		// 云端获取歌单
		public static final String ALBUM_URL = SERVICE_IP + "MusicDataInt/special.action?";
		// 首页导航图片
		public static final String NAVIMG_URL = SERVICE_IP + "MusicDataInt/homepage.action?";
		// 云端查询所有的歌手
		public static final String SINGER_STYTLE_URL = SERVICE_IP + "MusicDataInt/singerStyle.action?";
		// 云端查询某个歌手的所有歌曲
		public static final String ALLSONGS_OF_ASINGER_URL = SERVICE_IP + "MusicDataInt/song!getSingerSong.action?";
		// 云端查询风格下的所有歌手
		public static final String ALLSINGERS_OF_STYTLE_URL = SERVICE_IP + "MusicDataInt/singer.action?";
		// 按名称搜索歌手
		public static final String SEARCHSINGER_URL = SERVICE_IP + "MusicDataInt/singer!findByName.action?";
		// 获取启动画面
		public static final String STARTLOG_URL = SERVICE_IP + "MusicDataInt/startLogo.action?";
		// 获取广告图片
		public static final String ADVERTISE_URL = SERVICE_IP + "MusicDataInt/advertisement.action?";
		/**
		 * Same address as USER_FOLLOWS_URL, which returns the users someone follows.
		 */
		public static final String MYFRIEDNS_URL = SERVICE_IP + "MusicDataInt/social/follows.action?";
		/**
		 * Returns the default song list from the songlist folder.
		 */
		public static final String MYLIKEMUSIC_URL = SERVICE_IP + "MusicDataInt/songlist/defaultlist.action?";
		/**
		 * Sends a play count for a song list, alongside the listen count actions declared above.
		 */
		public static final String UPLOAD_ABLUM_PLAY_TIME = SERVICE_IP + "MusicDataInt/songlist/updatelisten.action?";
		/** 检测版本 **/
		public static final String VERSION_URL = SERVICE_IP + "MusicDataInt/versions.action?";
		/** 更新歌单 */
		public static final String UPDATA_GEDAN_URL = SERVICE_IP + "MusicDataInt/songlist/updatesonglist.action?";
		/** 查询歌单 */
		public static final String INQUERY_SONGLIST_URL = SERVICE_IP + "MusicDataInt/songlist/genericsonglist.action?";
		/** 查询用户的歌单 */
		public static final String USER_SONGLIST_URL = SERVICE_IP + "MusicDataInt/songlist/findbyuser.action?";
		/** 删除歌单 */
		public static final String DELECTALBUM = SERVICE_IP + "MusicDataInt/songlist/delete.action?";
		/** 删除歌单中的歌曲 */
		public static final String DELECTALBUM_SONG = SERVICE_IP + "MusicDataInt/songlist/deleteSong.action?";
		/** 往歌单中添加一首歌 */
		public static final String ADDSONG_URL = SERVICE_IP + "MusicDataInt/songlist/addsong.action?";
		/** 添加50首单曲(喜欢歌手) */
		public static final String ADD50SONG_URL = SERVICE_IP + "MusicDataInt/social/favorSingerSong.action?";
		/** 上传头像 **/
		public static final String UPLOAD_IMAGE_URL = SERVICE_IP + "MusicDataInt/upload.action?";

		/** 解除第三方社区绑定 */
		public static final String UNBIND_URL = SERVICE_IP + "MusicDataInt/social/unbind.action?";
		/**
		 * Charset name, not a URL; it is kept here with the network strings for encoding request
		 * parameters.
		 */
		public static final String UTF_8 = "utf-8";
		
	}

	/**
	 * Text shown as the titles of the two main tabs.
	 */
	public class MainConstant {
		public static final String netTabName = "网络音频";
		public static final String localTabName = "本地下载";
	}

	/**
	 * Action strings for broadcasts; DownService sends update_action with "completeSize" (a
	 * percentage) and "url" extras.
	 */
	public class LocalActivityConstant {
		/**
		 * A receiver must register for exactly this action string to get download progress
		 * updates.
		 */
		public static final String update_action = "updateUI";
		/**
		 * A separate action from update_action, kept for the "download done" refresh.
		 */
		public static final String update_down_done_action = "done_updateui";
	}

	/**
	 * Broadcast action name for the end of a download.
	 */
	public class DownloadServiceConstant {
		public static final String downOverAction = "down_over_action";
	}

	/**
	 * Messages shown to the user by list adapters: a deleted file and a finished download.
	 */
	public class AdapterConstant {
		public static final String delete = "文件已经删除！";
		public static final String down_over = "已下载";
	}
	
	/**
	 * Keys for Intent extras and a request result code; sender and receiver must use the same key,
	 * or the receiver reads null.
	 */
	public class IntentTag{
		/**
		 * Integer result code, unlike the String extra keys below it.
		 */
		public static final int	ManagerResultCode							= 1;
		public static final String ManagerSongs 							= "SongList";
		public static final String ManagerSongListID						= "songListId";
		public static final String PlayerSong 								= "Song";
		/**
		 * The key text differs from the field name; the key string, not the field name, is what
		 * goes into the Intent.
		 */
		public static final String Updata_Album								= "EidtUpdata";
		/**
		 * Declared "final static" rather than "static final"; Java treats the two orders the same.
		 */
		public final static String Updata_Attention							= "attention_friend";
		public static final String AuthManager = "share"; // 分享
		/**
		 * The value is the extra key; the extra it carries marks whether the user logged in
		 * through the XMPP server.
		 */
		public static final String ISXMPPLOGIN = "isHasLogin"; // 是否是XMPP服务器登录
		public static final String AlbumID = "albumID"; //专辑Id
		public static final String PlayList_Title = "title"; //播放列表Title
		public static final String PlayList_Song = "songs";  //列表中的歌曲列表
		public static final String OfflineMsg = "offlineMsg"; //消息
		public static final String ToName = "toName"; //聊天对象Name
		public static final String ToJid = "toJid"; 		//聊天对象 Jid
		public static final String CommentType = "commentType";
		public static final String MusicCurrentSong= "currentSong";	//当前播放
		/**
		 * The key string spells "cuttent"; receivers must use this constant, not a retyped key, to
		 * match it.
		 */
		public static final String SaveCurrentImage= "cuttentImage";//图片缓存
		public static final String SaveCurrentLyric= "cuttentLyric";//歌词缓存
		/**
		 * Paired with MusicTotalTime; together they carry the play position and the length of the
		 * current song.
		 */
		public static final String MusicCurrentTime= "currentTime";	//当前时间
		public static final String MusicTotalTime= "totalTime";	//总时间
		/**
		 * Has no comment and a different key from ISXMPPLOGIN, so the two flags are kept apart.
		 */
		public static final String ISLOGINING = "isLogining";
	}
	
	/**
	 * Storage-related names: a cache folder name and an absolute save folder.
	 */
	public class SDcardConstant{
		/**
		 * A bare folder name; the code that uses it must resolve it against a storage root.
		 */
		public static final String IMGCACHEPATH = "bitmap";
		/**
		 * Hard-coded absolute path; DownService instead saves under the external storage directory
		 * plus "/xiuman/music/", so this value does not control where downloads go.
		 */
		public static final String savePath = "/mnt/sdcard/musicplayer/music/";
	}
}
