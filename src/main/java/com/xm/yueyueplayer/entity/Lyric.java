/*
 * Reads an LRC lyric file into a list of timed sentences and finds which sentence belongs to a
 * play position. The constructor feeds each trimmed line to parseLine, which collects the leading
 * time tags and the offset tag. init then sorts the sentences and ends each one just before the
 * next begins. A read failure is logged, and the lines parsed up to that point are still sorted
 * and kept.
 */
package com.xm.yueyueplayer.entity;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词：读取LRC文件([mm:ss.xx]内容)，按时间排好的句子放在list中
 */
public class Lyric implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "Lyric";
	/** [mm:ss]、[mm:ss.xx]或[mm:ss:xx] */
	private static final Pattern TIME = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
	/**
	 * Matches an offset tag such as [offset:500] in any letter case. The value is subtracted only
	 * from times on lines parsed after it.
	 */
	private static final Pattern OFFSET = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\]", Pattern.CASE_INSENSITIVE);

	/** 按开始时间排序的所有句子 */
	public List<Sentence> list = new ArrayList<Sentence>();

	private long offset;// 歌词整体偏移(毫秒)

	public Lyric(File file, String encoding) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
			String line;
			while ((line = br.readLine()) != null) {
				parseLine(line.trim());
			}
		} catch (Exception e) {
			Log.e(TAG, "read lyric failed: " + file, e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
		init();
	}

	/** 解析一行，一行可以有多个时间标签 */
	private void parseLine(String line) {
		if (line.length() == 0) {
			return;
		}
		Matcher off = OFFSET.matcher(line);
		if (off.find()) {
			offset = Long.parseLong(off.group(1));
			return;
		}
		Matcher m = TIME.matcher(line);
		List<Long> times = new ArrayList<Long>();
		int end = 0;
		// Only tags that follow one another from the start of the line count; e.g.
		// "[00:12.50][01:30.00]Hi" gives 12500 and 90000 ms with content "Hi". A tag later in the
		// text stops the loop.
		while (m.find() && m.start() == end) {
			long min = Long.parseLong(m.group(1));
			long sec = Long.parseLong(m.group(2));
			long ms = 0;
			if (m.group(3) != null) {
				String f = m.group(3);
				ms = Long.parseLong(f);
				// Fractions are scaled by their digit count, so ".5", ".50" and ".500" all give
				// 500 ms.
				if (f.length() == 1) {
					ms *= 100;
				} else if (f.length() == 2) {
					ms *= 10;
				}
			}
			times.add(min * 60000 + sec * 1000 + ms);
			end = m.end();
		}
		// [ti:..]、[ar:..]等标签行没有时间，不算歌词
		String content = line.substring(end).trim();
		for (Long t : times) {
			// Each shifted time is clamped at 0, and a line with no leading tag adds nothing.
			list.add(new Sentence(content, Math.max(0, t - offset)));
		}
	}

	/** 排序并算出每句的结束时间 */
	private void init() {
		Collections.sort(list, new Comparator<Sentence>() {
			@Override
			public int compare(Sentence a, Sentence b) {
				return a.getFromTime() < b.getFromTime() ? -1 : (a.getFromTime() == b.getFromTime() ? 0 : 1);
			}
		});
		for (int i = 0; i < list.size(); i++) {
			Sentence s = list.get(i);
			if (i + 1 < list.size()) {
				// Each sentence ends 1 ms before the next one starts, and the last runs to
				// Long.MAX_VALUE / 2. With equal start times the end would fall below the start,
				// and the check below raises it to the start.
				s.setToTime(list.get(i + 1).getFromTime() - 1);
			} else {
				s.setToTime(Long.MAX_VALUE / 2);
			}
			if (s.getToTime() < s.getFromTime()) {
				s.setToTime(s.getFromTime());
			}
		}
	}

	/**
	 * 得到某个时间应该显示的句子的索引，第一句之前或没有歌词时为-1
	 */
	public int getNowSentenceIndex(long time) {
		// Linear scan from the first sentence; when start times are equal, the earlier sentence in
		// the list wins.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isInTime(time)) {
				return i;
			}
		}
		return -1;
	}
}
