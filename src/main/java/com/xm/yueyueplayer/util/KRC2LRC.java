/*
 * Converts a KRC lyric file into an LRC file saved beside it. convert reads the source line by
 * line in GB2312. It turns each timed line into an LRC timestamp followed by its words, with the
 * per-word timing tags removed. Other bracketed tag lines are copied as they are, except language
 * tags. It returns the new file's absolute path, or null on any exception. toLrcTime does the
 * conversion from milliseconds to a timestamp.
 */
package com.xm.yueyueplayer.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把KRC歌词(每行 [开始毫秒,持续毫秒]&lt;偏移,持续,0&gt;字...)转成LRC歌词([mm:ss.xx]内容)，
 * 写到同目录下同名的.lrc文件(与LyricDownloader保存时一样用GB2312)
 */
public class KRC2LRC {

	/**
	 * Group 1 is the line's start in milliseconds, group 2 its duration (not used here), and group
	 * 3 the rest of the line.
	 */
	private static final Pattern LINE = Pattern.compile("^\\[(\\d+),(\\d+)\\](.*)$");
	/**
	 * Matches one per-word timing tag made of three numbers in angle brackets; removing every
	 * match leaves only the lyric text.
	 */
	private static final Pattern WORD_TIME = Pattern.compile("<\\d+,\\d+,\\d+>");

	/**
	 * @param krcPath .krc文件路径
	 * @return 生成的.lrc文件路径，失败时为null
	 */
	public String convert(String krcPath) {
		File krc = new File(krcPath);
		File lrc = new File(krcPath.replace(".krc", ".lrc"));
		BufferedReader reader = null;
		Writer writer = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(krc), "GB2312"));
			writer = new OutputStreamWriter(new FileOutputStream(lrc), "GB2312");
			String line;
			// Lines that neither match LINE nor start with "[" are dropped, and so are language
			// tags.
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				Matcher m = LINE.matcher(line);
				if (m.matches()) {
					long start = Long.parseLong(m.group(1));
					String words = WORD_TIME.matcher(m.group(3)).replaceAll("");
					// Each output line ends with CRLF.
					writer.write(toLrcTime(start) + words + "\r\n");
				} else if (line.startsWith("[") && !line.startsWith("[language:")) {
					// [ti:]、[ar:]等标签原样保留
					writer.write(line + "\r\n");
				}
			}
			return lrc.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Failures while closing are ignored, so the path or null already chosen is what the
			// caller gets.
			try {
				if (reader != null) {
					reader.close();
				}
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private static String toLrcTime(long ms) {
		// Example: 83456 ms gives minutes 83456/60000=1, seconds 83456/1000%60=23 and hundredths
		// 83456%1000/10=45, so "[01:23.45]". Minutes are not wrapped, so 3600000 ms gives
		// "[60:00.00]".
		return String.format("[%02d:%02d.%02d]", ms / 60000, ms / 1000 % 60, ms % 1000 / 10);
	}
}
