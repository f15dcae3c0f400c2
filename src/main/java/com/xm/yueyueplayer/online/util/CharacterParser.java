/*
 * Maps Chinese characters to the first letter of their pinyin. It encodes each character in GB2312
 * and looks up its section-position code among the letter boundaries in SEC_POS_VALUE.
 * getFirstLetter handles one char, and getSelling and getSpelling apply it to every char of a
 * string.
 */
package com.xm.yueyueplayer.online.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音：按 GB2312 一级汉字（按拼音排序）的区位码范围得到每个汉字拼音的首字母，用于歌手按首字母排序
 * 
 * @ClassName: CharacterParser
 */
public class CharacterParser {

	/**
	 * 每个首字母在 GB2312 一级汉字里的起始区位码（区号*100+位号），最后一个是一级汉字的结尾
	 */
	private static final int[] SEC_POS_VALUE = { 1601, 1637, 1833, 2078, 2274,
			2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
			4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final char[] FIRST_LETTER = { 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
			'w', 'x', 'y', 'z' };

	private String resource;

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * 一个字符的拼音首字母；不是一级汉字时返回这个字符本身
	 */
	public static char getFirstLetter(char ch) {
		byte[] bytes;
		try {
			bytes = String.valueOf(ch).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return ch;
		}
		// Characters that GB2312 encodes in a single byte, such as ASCII letters and digits, have
		// no section code and come back unchanged.
		if (bytes.length < 2) {
			return ch;
		}
		// Each byte minus 160 gives the section and the position; bytes 0xB0 and 0xA1 give
		// (176-160)*100+(161-160)=1601, which lies in [1601,1637) and maps to 'a'.
		int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		// The loop runs to FIRST_LETTER.length, one less than SEC_POS_VALUE.length, so
		// SEC_POS_VALUE[i+1] stays in range; codes at or past the last boundary fall through and
		// return ch.
		for (int i = 0; i < FIRST_LETTER.length; i++) {
			if (secPos >= SEC_POS_VALUE[i] && secPos < SEC_POS_VALUE[i + 1]) {
				return FIRST_LETTER[i];
			}
		}
		return ch;
	}

	/**
	 * 把一个字符串里的汉字换成拼音首字母，其余字符不变，如 "周杰伦" 得 "zjl"
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			buffer.append(getFirstLetter(chs.charAt(i)));
		}
		return buffer.toString();
	}

	/**
	 * setResource 所设字符串的拼音首字母串
	 */
	public String getSpelling() {
		// setResource must have been given a non-null string first, since getSelling calls
		// chs.length().
		return getSelling(resource);
	}
}
