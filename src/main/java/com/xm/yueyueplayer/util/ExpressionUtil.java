/*
 * Holds four pages of 21 emoticons, each page a drawable array plus a name array, and a singleton
 * map from name to drawable that the constructor builds from all four pages. getExpressionString
 * finds emoticon names in a string with a regex and covers each known one with an ImageSpan of its
 * picture, leaving the characters themselves in place.
 */
package com.xm.yueyueplayer.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.xm.yueyuexmplayer.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：聊天文字里的表情名（如 "[f000]"）与表情图片之间的转换。EmojiView 的四页表情取自这里的
 * 四组图片与名字（同一下标一一对应）；消息正文只存表情名，显示时再换成图片。
 */
public class ExpressionUtil {

	/**
	 * 表情名的默认匹配规则
	 */
	public static final String ZHENGZE = "\\[f[0-9]{3}\\]";

	/**
	 * Page one covers f000 to f020; like the other three pages it has 21 entries, and its name
	 * array must keep the same length and order.
	 */
	public static int[] expressionImgs = new int[] {
			R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005, R.drawable.f006,
			R.drawable.f007, R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013,
			R.drawable.f014, R.drawable.f015, R.drawable.f016, R.drawable.f017, R.drawable.f018, R.drawable.f019, R.drawable.f020 };
	public static String[] expressionImgNames = new String[] {
			"[f000]", "[f001]", "[f002]", "[f003]", "[f004]", "[f005]", "[f006]",
			"[f007]", "[f008]", "[f009]", "[f010]", "[f011]", "[f012]", "[f013]",
			"[f014]", "[f015]", "[f016]", "[f017]", "[f018]", "[f019]", "[f020]" };

	public static int[] expressionImgs1 = new int[] {
			R.drawable.f021, R.drawable.f022, R.drawable.f023, R.drawable.f024, R.drawable.f025, R.drawable.f026, R.drawable.f027,
			R.drawable.f028, R.drawable.f029, R.drawable.f030, R.drawable.f031, R.drawable.f032, R.drawable.f033, R.drawable.f034,
			R.drawable.f035, R.drawable.f036, R.drawable.f037, R.drawable.f038, R.drawable.f039, R.drawable.f040, R.drawable.f041 };
	public static String[] expressionImgNames1 = new String[] {
			"[f021]", "[f022]", "[f023]", "[f024]", "[f025]", "[f026]", "[f027]",
			"[f028]", "[f029]", "[f030]", "[f031]", "[f032]", "[f033]", "[f034]",
			"[f035]", "[f036]", "[f037]", "[f038]", "[f039]", "[f040]", "[f041]" };

	public static int[] expressionImgs2 = new int[] {
			R.drawable.f042, R.drawable.f043, R.drawable.f044, R.drawable.f045, R.drawable.f046, R.drawable.f047, R.drawable.f048,
			R.drawable.f049, R.drawable.f050, R.drawable.f051, R.drawable.f052, R.drawable.f053, R.drawable.f054, R.drawable.f055,
			R.drawable.f056, R.drawable.f057, R.drawable.f058, R.drawable.f059, R.drawable.f060, R.drawable.f061, R.drawable.f062 };
	public static String[] expressionImgNames2 = new String[] {
			"[f042]", "[f043]", "[f044]", "[f045]", "[f046]", "[f047]", "[f048]",
			"[f049]", "[f050]", "[f051]", "[f052]", "[f053]", "[f054]", "[f055]",
			"[f056]", "[f057]", "[f058]", "[f059]", "[f060]", "[f061]", "[f062]" };

	public static int[] expressionImgs3 = new int[] {
			R.drawable.f063, R.drawable.f064, R.drawable.f065, R.drawable.f066, R.drawable.f067, R.drawable.f068, R.drawable.f069,
			R.drawable.f070, R.drawable.f071, R.drawable.f072, R.drawable.f073, R.drawable.f074, R.drawable.f075, R.drawable.f076,
			R.drawable.f077, R.drawable.f078, R.drawable.f079, R.drawable.f080, R.drawable.f081, R.drawable.f082, R.drawable.f083 };
	public static String[] expressionImgNames3 = new String[] {
			"[f063]", "[f064]", "[f065]", "[f066]", "[f067]", "[f068]", "[f069]",
			"[f070]", "[f071]", "[f072]", "[f073]", "[f074]", "[f075]", "[f076]",
			"[f077]", "[f078]", "[f079]", "[f080]", "[f081]", "[f082]", "[f083]" };

	/**
	 * Created lazily by getIntance; the map is filled only once, in the constructor.
	 */
	private static ExpressionUtil instace;
	/**
	 * 表情名 → 图片资源id
	 */
	private final Map<String, Integer> expressionMap = new HashMap<String, Integer>();

	private ExpressionUtil() {
		putAll(expressionImgNames, expressionImgs);
		putAll(expressionImgNames1, expressionImgs1);
		putAll(expressionImgNames2, expressionImgs2);
		putAll(expressionImgNames3, expressionImgs3);
	}

	public static synchronized ExpressionUtil getIntance() {
		if (instace == null) {
			instace = new ExpressionUtil();
		}
		return instace;
	}

	/**
	 * The loop runs over names.length, so images must be at least as long; a repeated name would
	 * overwrite the earlier entry.
	 */
	private void putAll(String[] names, int[] images) {
		for (int i = 0; i < names.length; i++) {
			expressionMap.put(names[i], images[i]);
		}
	}

	/**
	 * 把文字中的表情名换成表情图片
	 * 
	 * @param context 上下文
	 * @param str 含表情名的文字
	 * @param zhengze 表情名的匹配规则，为空时用 {@link #ZHENGZE}
	 * @return 带表情图片的文字
	 */
	public SpannableString getExpressionString(Context context, String str,
			String zhengze) {
		// The spans only change how the names are drawn, so the string's characters, names
		// included, stay as they were.
		SpannableString spannableString = new SpannableString(str);
		// A null or empty zhengze falls back to ZHENGZE, which matches a bracket, an f, three
		// digits and a closing bracket.
		if (zhengze == null || zhengze.length() == 0) {
			zhengze = ZHENGZE;
		}
		// The pattern is compiled again on every call.
		Matcher matcher = Pattern.compile(zhengze).matcher(spannableString);
		while (matcher.find()) {
			// In "hi[f001]" the match spans 2 to 8 and gets the f001 picture; a match that is not
			// a known name, such as "[f999]", stays plain text, and with a custom pattern only
			// matches equal to a map key get a picture.
			Integer resId = expressionMap.get(matcher.group());
			if (resId != null) {
				ImageSpan imageSpan = new ImageSpan(context, resId);
				// EXCLUSIVE_EXCLUSIVE keeps text later typed at either edge of the name out of the
				// image span.
				spannableString.setSpan(imageSpan, matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
