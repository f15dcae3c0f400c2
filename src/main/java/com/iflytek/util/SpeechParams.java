/*
 * Builds comma-separated key=value parameter strings for speech sessions and holds one GIF decoder
 * whose frames callers can step through. Each build method starts from a wap_proxy entry derived
 * from the current network, then appends the caller's params with edge commas trimmed, and adds
 * defaults. In buildAsrParams, and for the vad keys in buildIatParams, a default is added only
 * when its key is missing. The two-argument constructor starts decoding on a background thread at
 * once, and the frame methods forward to that decoder.
 */
package com.iflytek.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.msc.net.ApnHelper;
import com.iflytek.msc.net.NetworkMonitor;
import com.iflytek.speech.DefaultParams;
import com.iflytek.speech.ExtraParams;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.lang.reflect.Field;

public class SpeechParams {
	private String						params;
	private GifDecoder					decoder;

	public SpeechParams() {
		this.decoder = null;
	}

	public SpeechParams(String params, byte[] data) {
		this.decoder = null;
		this.params = params;
		// Decoding begins immediately; hasFrame and getFrame report nothing until the decoder's
		// status reaches -1.
		this.decoder = new GifDecoder(data, this);
		this.decoder.start();
	}

	/**
	 * Joins the subscriber id and the device id with a bar.
	 */
	public static String getUserInfo(Context context)
  {
    TelephonyManager telephony = (TelephonyManager)context.getSystemService("phone");
    String str1 = new StringBuilder("").append(telephony.getSubscriberId()).toString() + "|";
    String str2 = str1 + telephony.getDeviceId();
    return str2;
  }

	/**
	 * Requires non-empty params containing appid=, or else throws SpeechError(7, 30000). Each
	 * later default is appended only when its key is absent from the combined string, so caller
	 * values win.
	 */
	public static String buildAsrParams(Context context, String params)
			throws SpeechError {
		if (TextUtils.isEmpty(params)) {
			throw new SpeechError(7, 30000);
		}

		if (!params.contains("appid=")) {
			throw new SpeechError(7, 30000);
		}

		String str = getProxyParam(context);

		if (!TextUtils.isEmpty(params)) {
			str = str + "," + trimComma(params);
		}

		if (!str.contains("usr=")) {
			str = str + ",usr=" + getUserInfo(context);
		}

		if (!str.contains("dvc=")) {
			str = str + ",dvc=" + getUserInfo(context);
		}

		if (!str.contains("timeout=")) {
			str = str + ",timeout=" + 20000;
		}

		// osid is built as manufacturer|model|product|ANDROID followed by the release, leaving out
		// any Build field that could not be read.
		if (!str.contains("osid=")) {
			String str2 = "";
			String str3 = getBuildField("MANUFACTURER");
			if (str3 != null) {
				str2 = str2 + str3;
			}

			String str4 = getBuildField("MODEL");
			if (str4 != null) {
				str2 = str2 + "|" + str4;
			}

			String str5 = getBuildField("PRODUCT");
			if (str5 != null) {
				str2 = str2 + "|" + str5;
			}

			str2 = str2 + "|ANDROID" + Build.VERSION.RELEASE;
			str = str + ",osid=" + str2;
		}

		if (!str.contains("auth=")) {
			str = str + ",auth=1";
		}

		return str;
	}

	/**
	 * The SpeechConfig settings are always appended after the caller's params, so a key may appear
	 * twice. fmt, when given, becomes tte.
	 */
	public static String buildTtsParams(Context context, String params, String fmt) {
		String str = getProxyParam(context);

		if (!TextUtils.isEmpty(params)) {
			str = str + "," + trimComma(params);
		}

		str = str + ",ssm=1" + ",aue=" + "speex-wb";

		str = str + ",auf=audio/L16;rate=" + SpeechConfig.getTtsRate();

		str = str + ",vcn=" + SpeechConfig.getVoiceName();

		str = str + ",spd=" + SpeechConfig.getSpeed();

		str = str + ",vol=" + SpeechConfig.getVolume();

		str = str + ",pch=" + SpeechConfig.getPitch();

		if (!TextUtils.isEmpty(SpeechConfig.getBackgroundSound())) {
			str = str + ",bgs=" + SpeechConfig.getBackgroundSound();
		}

		if (!TextUtils.isEmpty(fmt)) {
			str = str + ",tte=" + fmt;
		}

		return str;
	}

	/**
	 * dtt and ver come from filetype and version, and the caller's params are appended last.
	 */
	public static String buildIadParams(Context context, String params,
			String filetype, String version) {
		String str = getProxyParam(context);

		str = str + ",sub=iad";

		str = str + ",rst=json";

		str = str + ",rse=utf-8";

		if ((!TextUtils.isEmpty(str)) && (!str.contains("dtt="))) {
			str = str + ",dtt=" + filetype;
		}

		if ((!TextUtils.isEmpty(str)) && (!str.contains("ver="))) {
			str = str + ",ver=" + version;
		}

		if (!TextUtils.isEmpty(params)) {
			str = str + "," + trimComma(params);
		}

		return str;
	}

	public static String buildIatParams(Context context, String params,
			String entity, boolean longtime) {
		String str = getProxyParam(context);

		str = str + ",ssm=1" + ",aue=" + "speex-wb";

		str = str + ",rst=json";

		str = str + ",rse=utf-8";

		// Any non-empty params other than asr names the iat engine, and ent gets a rate suffix:
		// abc at 16000 gives ent=abc16k. Any rate other than 8000, 11000 or 16000 maps to 22k.
		if ((!TextUtils.isEmpty(params)) && (!params.equals("asr"))) {
			str = str + ",sub=iat";
			int rate = SpeechConfig.getAsrRate();
			str = str
					+ ",ent="
					+ params
					+ (rate == 8000 ? "8k" : rate == 11000 ? "11k"
							: rate == 16000 ? "16k" : "22k");
		} else {
			str = str + ",sub=asr";
		}

		if (!TextUtils.isEmpty(entity)) {
			str = str + "," + trimComma(entity);
		}

		str = str + ",auf=audio/L16;rate=" + SpeechConfig.getAsrRate();

		// Long sessions default to 4000 and 1800, others to 3000 and 700; each default is skipped
		// when entity already supplies that key.
		if (longtime) {
			if ((TextUtils.isEmpty(entity)) || (!entity.contains("vad_timeout="))) {
				str = str + ",vad_timeout=" + 4000;
			}

			if ((TextUtils.isEmpty(entity)) || (!entity.contains("vad_speech_tail="))) {
				str = str + ",vad_speech_tail=" + 1800;
			}

		} else {
			if ((TextUtils.isEmpty(entity)) || (!entity.contains("vad_timeout="))) {
				str = str + ",vad_timeout=" + 3000;
			}

			if ((TextUtils.isEmpty(entity)) || (!entity.contains("vad_speech_tail="))) {
				str = str + ",vad_speech_tail=" + 700;
			}

		}

		return str;
	}

	public static boolean isNetDisabled(String params) {
		return (!TextUtils.isEmpty(params)) && (params.contains("net_enabled=false"));
	}

	/**
	 * Wifi, detected either by the monitor's type 1 or by the helper, maps to wap_proxy=none, as
	 * do cmnet, uninet and ctnet. Any other type's name is passed through as the value.
	 */
	private static String getProxyParam(Context context)
  {
    ApnHelper.NetworkType localNetworkType2;
    if (new NetworkMonitor(context).getActiveNetworkType() == 1)
    {
      Log.e("AsrEngine", "current network type is wifi");
      localNetworkType2 = ApnHelper.NetworkType.wifi;
    }
    else
    {
      localNetworkType2 = new ApnHelper(context).getNetworkType();
    }
    String str1 = localNetworkType2.toString();
    if (str1.equalsIgnoreCase("wifi"))
    {
      str1 = "none";
    }
    else if ((str1.equalsIgnoreCase("cmnet")) || (str1.equalsIgnoreCase("uninet")) || (str1.equalsIgnoreCase("ctnet")))
    {
      str1 = "none";
    }

    String str2 = "wap_proxy=" + str1;
    return str2;
  }

	/**
	 * Drops at most one leading and one trailing comma: ",a=1," becomes "a=1" and ",,a" becomes
	 * ",a". Empty or null gives "".
	 */
	private static String trimComma(String params) {
		String str = params;
		if (TextUtils.isEmpty(params))
			str = "";
		else if ((params.startsWith(",")) && (params.endsWith(",")))
			str = params.substring(1, params.length() - 1);
		else if (params.startsWith(","))
			str = params.substring(1, params.length());
		else if (params.endsWith(","))
			str = params.substring(0, params.length() - 1);
		return str;
	}

	/**
	 * Reads a Build field by name through reflection; any failure, including a missing field or a
	 * null value, returns null.
	 */
	private static String getBuildField(String name) {
		String str = null;
		try {
			Field localField = Build.class.getField(name);
			Build localBuild = new Build();
			if (localField != null)
				str = localField.get(localBuild).toString();
		} catch (Exception localException) {
		}
		return str;
	}

	public void advanceFrame() {
		if (this.decoder != null)
			this.decoder.nextFrame();
	}

	public void resetFrame() {
		if (this.decoder != null)
			this.decoder.resetFrame();
	}

	/**
	 * Returns null until decoding has finished with status -1.
	 */
	public ParamUtil getFrame() {
		return this.decoder.isOk() ? this.decoder.getCurrentFrame() : null;
	}

	public boolean hasFrame() {
		return this.decoder.isOk();
	}

	/**
	 * Appends ExtraParams.get() when it is non-empty, otherwise DefaultParams.get(), to the stored
	 * params through appendEncodedParam with its flag set.
	 */
	public String getParams() {
		return !TextUtils.isEmpty(ExtraParams.get()) ? ParamUtil.appendEncodedParam(params,
				ExtraParams.get(), true) : ParamUtil.appendEncodedParam(params,
				DefaultParams.get(), true);
	}
}
