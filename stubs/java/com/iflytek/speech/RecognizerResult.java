// Stand-in for com.iflytek.speech.RecognizerResult of the iFlytek MSC speech SDK, which no registry serves.
package com.iflytek.speech;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一条识别结果：文字、置信度和语义。
 */
public class RecognizerResult {
	public String text = "";
	public int confidence = 0;
	public ArrayList<HashMap<String, String>> semanteme = new ArrayList<HashMap<String, String>>();
}
