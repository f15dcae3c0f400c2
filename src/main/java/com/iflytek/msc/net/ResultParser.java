/*
 * Turns engine result bytes into text or RecognizerResult lists. parseResults reads a JSON ws/cw
 * structure into results ordered by falling confidence. parseNlpResult reads tab-separated
 * key=value lines. parseSemantic attaches semantic maps to an existing result. parseJsonText joins
 * the top word of each slot across a result and its fs segments. The first two report every
 * failure as SpeechError(10, 30000), while the last two swallow parse errors. The static
 * isLastSegment is shared state written by parseJsonText and parseWords.
 */
package com.iflytek.msc.net;

import android.text.TextUtils;

import com.iflytek.msc.net.ApnHelper.ApnInfo;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
 * 结果解析类
 * */
public final class ResultParser {

	/**
	 * 是否最后分段
	 */
	public static boolean isLastSegment = false;

	/**
	 * JSON解析
	 * @param semantics
	 */
	private static ArrayList<HashMap<String, String>> parseSemantics(
			JSONArray semantics) throws JSONException {
		// Each array element becomes one map, kept in array order. A non-object element throws
		// JSONException to the caller.
		ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < semantics.length(); i++) {
			HashMap<String, String> tmpHash = parseObject(semantics
					.getJSONObject(i));
			mList.add(tmpHash);
		}
		return mList;
	}

	/**
	 * 解析结果返回集合，并按可信度从高到低排列
	 * 
	 * @param data
	 *            返回数据
	 * @return
	 * @throws SpeechError
	 * @throws UnsupportedEncodingException
	 */
	public static ArrayList<RecognizerResult> parseResults(byte[] data,
			String encoding) throws SpeechError, UnsupportedEncodingException {

		ArrayList<RecognizerResult> retResults = new ArrayList<RecognizerResult>();
		// Null data, empty text, a word containing nomatch, malformed JSON and an empty result
		// list all end in the same SpeechError(10, 30000).
		if (data == null) {
			throw new SpeechError(10, 30000);
		}

		String result = new String(data, encoding);
		if (TextUtils.isEmpty(result)) {
			throw new SpeechError(10, 30000);
		}

		try {
			JSONTokener tokener = new JSONTokener(result);
			JSONObject results = new JSONObject(tokener);
			JSONArray words = results.getJSONArray("ws");

			for (int i = 0; i < words.length(); i++) {
				// Every candidate in every cw list becomes its own result, so two slots with three
				// candidates each give six results, not two sentences.
				JSONArray cws = words.getJSONObject(i).getJSONArray("cw");

				for (int j = 0; j < cws.length(); j++) {

					JSONObject jsWord = cws.getJSONObject(j);
					RecognizerResult recogResult = new RecognizerResult();

					// 可信度
					recogResult.confidence = jsWord.getInt("sc");
					// 识别单词
					recogResult.text = jsWord.getString("w");

					// One candidate containing nomatch rejects the whole result, even if other
					// candidates matched.
					if (recogResult.text.contains("nomatch")) {
						throw new SpeechError(10, 30000);
					}

					JSONArray mnodes = jsWord.optJSONArray("mn");
					if (mnodes != null) {
						recogResult.semanteme = parseSemantics(mnodes);
					}

					// 按可信度逆序放入队列
					insertSorted(retResults, recogResult);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SpeechError(10, 30000);
		}

		if (retResults.size() <= 0) {
			throw new SpeechError(10, 30000);
		}

		return retResults;
	}

	private static HashMap<String, String> parseObject(JSONObject obj)
			throws JSONException {
		Iterator<String> it = obj.keys();
		HashMap<String, String> mMap = new HashMap<String, String>();
		while (it.hasNext()) {
			String key = it.next();
			String value = obj.getString(key);
			mMap.put(key, value);
		}
		return mMap;

	}

	/**
	 * 语义解析函数--JSON数据解析
	 * 
	 * @param result
	 * @param data
	 */
	public static void parseSemantic(RecognizerResult result, byte[] data,
			String encoding) throws SpeechError, UnsupportedEncodingException {

		// Null or empty data leaves result untouched. A JSON object without sr also leaves it
		// untouched, and any parse failure is only logged.
		if (data != null) {
			String mResultStr = new String(data, encoding);
			if (!TextUtils.isEmpty(mResultStr)) {
				ApnInfo.log("Engine result=" + mResultStr);
				try {
					JSONTokener tokener = new JSONTokener(mResultStr);
					JSONObject mResultObj = new JSONObject(tokener);
					if (mResultObj.has("sr")) {
						JSONArray resultArr = mResultObj.getJSONArray("sr");
						if (resultArr != null) {
							result.semanteme = parseSemantics(resultArr);
						}
					}
				} catch (Exception e) {
					ApnInfo.log(e.toString());
				}

			}
		}
	}

	/**
	 * 按可信度，从大到小逆序插入
	 * 
	 * @param target
	 * @param newResult
	 */
	private static void insertSorted(ArrayList<RecognizerResult> target,
			RecognizerResult newResult) {
		// Walks the list to the first element with strictly lower confidence and inserts before
		// it, so equal confidences keep arrival order. Inserting 70 into 90, 70, 50 places the new
		// 70 at index 2, after the existing 70.
		if (target.size() == 0) {
			target.add(newResult);
		} else {
			for (int i = 0; i < target.size(); i++) {
				RecognizerResult oldResult = target.get(i);
				if (newResult.confidence > oldResult.confidence) {
					target.add(i, newResult);
					return;
				}
			}
			target.add(newResult);
		}
	}

	private static String parseWords(JSONObject joWords) throws JSONException {

		String retVal = "";
		// ls is read before the ws check, so a segment without words still updates isLastSegment.
		// Only the first candidate of each cw list is appended.
		isLastSegment = joWords.getBoolean("ls");

		if (!joWords.has("ws")) {
			return "";
		}
		JSONArray words = joWords.getJSONArray("ws");

		for (int i = 0; i < words.length(); i++) {

			JSONObject joWord = words.getJSONObject(i);
			JSONArray cws = joWord.getJSONArray("cw");

			if (cws.length() > 0) {
				JSONObject jsWord = cws.getJSONObject(0);
				// 识别到的单词
				retVal += jsWord.getString("w");
			}
		}
		return retVal;
	}

	/**
	 * 联系人名称解析
	 * 
	 * @param data
	 * @return
	 */
	public static ArrayList<RecognizerResult> parseNlpResult(byte[] data,
			String encoding) throws SpeechError, UnsupportedEncodingException {

		ArrayList<RecognizerResult> NlpResults = new ArrayList<RecognizerResult>();
		if (data == null) {
			throw new SpeechError(10, 30000);
		}

		String mResultStr = new String(data, encoding);
		if (TextUtils.isEmpty(mResultStr)) {
			throw new SpeechError(10, 30000);
		}

		// 如果返回的结果中包含nomatch，则直接提示未识别到任何结果
		String label = mResultStr.replace(" ", "").replace("\n", "")
				.toLowerCase();
		// Only a body that reads nomatch after removing spaces and newlines and lowering case is
		// rejected here, such as NoMatch followed by a newline.
		if (label.equals("nomatch")) {
			throw new SpeechError(10, 30000);
		}

		try {
			// Each CRLF-separated line becomes one result filled from its tab-separated fields. A
			// line with none of the known keys still adds a result as constructed.
			String[] istrs = mResultStr.split("\r\n");

			for (int i = 0; i < istrs.length; i++) {

				String[] jstrs = istrs[i].split("\t");
				if (jstrs.length == 0) {
					continue;
				}

				RecognizerResult mRetResult = new RecognizerResult();
				for (int j = 0; j < jstrs.length; j++) {
					// The number is taken after one separator character, so confidence=85 yields
					// 85. A non-numeric value throws and becomes the shared SpeechError.
					if (-1 != jstrs[j].indexOf("confidence")) {
						mRetResult.confidence = Integer.parseInt(jstrs[j]
								.substring("confidence".length() + 1));
					} else if (-1 != jstrs[j].indexOf("contact=")) {
						mRetResult.text = jstrs[j].substring("contact=".length());
					} else if (-1 != jstrs[j].indexOf("input=")) {
						String value = jstrs[j].substring("input=".length());
						HashMap<String, String> semantic = new HashMap<String, String>();

						semantic.put("input=", value);
						mRetResult.semanteme.add(semantic);
					}
				}
				NlpResults.add(mRetResult);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SpeechError(10, 30000);
		}

		if (NlpResults.size() <= 0) {
			throw new SpeechError(10, 30000);
		}

		return NlpResults;
	}

	/**
	 * JSON格式数据解析
	 * 
	 * @param data
	 * @return
	 * @throws SpeechError
	 * @throws UnsupportedEncodingException
	 */
	public static String parseJsonText(byte[] data, String encoding)
			throws SpeechError, UnsupportedEncodingException {

		if (data == null) {
			return "";
		}

		String jsonResult = new String(data, encoding);
		// Reset for every non-null input, so a failed parse leaves the flag false instead of the
		// previous segment's value.
		isLastSegment = false;

		ApnInfo.log("JSON Result:" + jsonResult);

		if (TextUtils.isEmpty(jsonResult)) {
			return "";
		}

		String retVal = "";
		try {
			JSONTokener tokener = new JSONTokener(jsonResult);
			JSONObject joResult = new JSONObject(tokener);
			// The top-level object is read first, then each fs entry in order. An exception
			// partway returns the text gathered so far.
			retVal += parseWords(joResult);

			if (joResult.has("fs")) {
				JSONArray fss = joResult.getJSONArray("fs");
				for (int i = 0; i < fss.length(); i++) {
					retVal += parseWords(fss.getJSONObject(i));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}

}
