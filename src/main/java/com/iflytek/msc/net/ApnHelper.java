/*
 * Guesses the kind of mobile connection from the SIM carrier and the preferred APN. The
 * constructor maps the SIM's two-digit network code to a carrier once. getNetworkType() reads the
 * apn and user columns of the preferred-APN row and picks that carrier's wap or net type by name
 * prefix. Wifi is returned when no row is found, the carrier is unknown or the lookup throws. The
 * nested ApnInfo carries the two columns used and also provides the shared debug logger.
 */
package com.iflytek.msc.net;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.iflytek.resource.DebugSetting;

import java.util.ArrayList;
import java.util.List;

public final class ApnHelper {

	/**
	 * 网络类型
	 */
	public enum NetworkType {
		wifi, // wifi网络
		cmwap,// 中国移动--cmwap
		ctwap,// 中国电信--ctwap
		uniwap,// 中国联通--uniwap
		cmnet,// 中国移动--cmnet
		uninet,// 中国联通--uninet
		ctnet // 中国电信--ctnet
	}

	private Context context;

	/**
	 * Fixed in the constructor and read by the switch in getNetworkType. It is never null there,
	 * since every branch of the constructor assigns it.
	 */
	private SimInfo.Carrier carrier;

	private static final Uri APN_URI = Uri
			.parse("content://telephony/carriers");

	private static final Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * APN备份参数
	 */
	public static class ApnInfo {
		private String apn = null;
		private String user = null;

		/**
		 * @param apnId
		 * @param apnName
		 * @param proxy
		 * @param port
		 * @param username
		 * @param password
		 * @param mcc
		 * @param mnc
		 */
		private ApnInfo(String apnId, String apnName, int proxy,
				String port, String username, String password, String mcc,
				String mnc) {
		}

		public ApnInfo() {
			this(null, null, -1, null, null, null, null, null);
		}

		/**
		 * Writes to logcat under one shared tag only while the debug flag is on, so callers across
		 * the library can log without checking it.
		 */
		public static void log(String message) {
			// 是否设置调试模式
			if (DebugSetting.logEnabled) {
				// 打印调试模式调试信息
				Log.d("MscSpeechLog", message);
			}
		}

		/**
		 * @return the apn
		 */
		public String getApn() {
			return apn;
		}

		/**
		 * @param apn
		 *            the apn to set
		 */
		public void setApn(String apn) {
			this.apn = apn;
		}

		/**
		 * @return the user
		 */
		public String getUser() {
			return user;
		}

		/**
		 * @param user
		 *            the user to set
		 */
		public void setUser(String user) {
			this.user = user;
		}
	}

	public ApnHelper(Context context) {
		this.context = context;
		@SuppressWarnings("unused")
		SimInfo simInfo = new SimInfo(context);

		/*
		 * 设置运营商 中国电信的代码为 03或05, 中国联通的代码为01, 中国移动的代码为00或02.
		 */
		String mcc = simInfo.getMncCode();
		// getMncCode returns the fourth and fifth characters of the operator string, or null when
		// the string is shorter than five. For example, an operator string 46001 gives 01 and so
		// China_Unicom.
		if (null != mcc) {
			if (mcc.equals("00") || mcc.equals("02")) {
				carrier = SimInfo.Carrier.China_Mobile;
			} else if (mcc.equals("01")) {
				carrier = SimInfo.Carrier.China_Unicom;
			} else if (mcc.equals("03") || mcc.equals("05")) {
				carrier = SimInfo.Carrier.China_Telecom;
			} else {
				carrier = SimInfo.Carrier.Unknown;
			}
		} else {
			carrier = SimInfo.Carrier.Unknown;
		}
		@SuppressWarnings("unused")
		String imsi = simInfo.getSimOperator();
		if (imsi != null && imsi.length() >= 5) {
			imsi.substring(0, 3);
		}
		// 运营商代码
		String networkOperator = simInfo.getMncCode();
		networkOperator = simInfo.getSimOperator();

		List<ApnInfo> apnInfoList = new ArrayList<ApnInfo>();

	}

	public final NetworkType getNetworkType() {
		NetworkType networkType = NetworkType.wifi;

		try {
			ApnInfo prefApnInfo = null;

			Cursor c = context.getContentResolver().query(PREFERRED_APN_URI,
					null, null, null, null);

			// Only the first row of the preferred-APN query is used. getColumnIndex returns -1 for
			// a missing column, and each read below checks for that.
			if (null != c && c.getCount() > 0) {
				c.moveToFirst();

				final int ID_INDEX = c.getColumnIndex("_id");
				final int NAME_INDEX = c.getColumnIndex("name");
				final int APN_INDEX = c.getColumnIndex("apn");
				final int PROXY_INDEX = c.getColumnIndex("proxy");
				final int PORT_INDEX = c.getColumnIndex("port");
				final int USER_INDEX = c.getColumnIndex("user");
				final int PASS_INDEX = c.getColumnIndex("password");
				prefApnInfo = new ApnInfo();

				if (ID_INDEX != -1) {
					c.getShort(ID_INDEX);
				}
				if (NAME_INDEX != -1) {
					c.getString(NAME_INDEX);
				}
				if (APN_INDEX != -1) {
					prefApnInfo.setApn(c.getString(APN_INDEX));
				}
				if (PROXY_INDEX != -1) {
					c.getString(PROXY_INDEX);
				}
				if (PORT_INDEX != -1) {
					c.getString(PORT_INDEX);
				}
				if (USER_INDEX != -1) {
					prefApnInfo.setUser(c.getString(USER_INDEX));
				}
				if (PASS_INDEX != -1) {
					c.getString(PASS_INDEX);
				}

				c.close();
			}

			if (null != prefApnInfo) {
				String apn = prefApnInfo.getApn();
				String user = prefApnInfo.getUser();

				// For China_Mobile, an apn starting with cmwap gives cmwap and anything else gives
				// cmnet. China_Unicom also counts 3gwap and cmwap prefixes as its wap type.
				// China_Telecom checks the user column as well as the apn. Unknown matches no case
				// and keeps wifi.
				switch (carrier) {
				case China_Mobile: {
					if (apn.startsWith("cmwap")) {
						networkType = NetworkType.cmwap;
					} else {
						networkType = NetworkType.cmnet;
					}
					break;
				}
				case China_Unicom: {
					if (apn.startsWith("uniwap") || apn.startsWith("3gwap")
							|| apn.startsWith("cmwap")) {
						networkType = NetworkType.uniwap;
					} else {
						networkType = NetworkType.uninet;
					}
					break;
				}
				case China_Telecom: {
					if (apn.startsWith("ctwap") || null != user
							&& user.startsWith("ctwap")) {
						networkType = NetworkType.ctwap;
					} else {
						networkType = NetworkType.ctnet;
					}
					break;
				}
				}
			}
		} catch (Exception e) {
			// Any failure while querying or mapping is swallowed, which leaves the wifi default in
			// place.
			System.out.print("");
		}

		return networkType;
	}
}
