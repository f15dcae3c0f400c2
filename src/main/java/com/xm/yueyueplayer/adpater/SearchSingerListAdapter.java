/*
 * Shows singers as rows grouped under letter headers, each row with a head image loaded in the
 * background. The constructor and addList both give every singer a first letter from getAlpha,
 * sort the list with comparator by that letter, and rebuild alphaIndexer and sections, which
 * callers use to jump to a letter. getView shows a letter header only on the first row of each
 * letter group, and this works only because the list is sorted that way.
 */
package com.xm.yueyueplayer.adpater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.yueyueplayer.entity.Singer;
import com.xm.yueyueplayer.online.util.AsyncImageLoader002;
import com.xm.yueyueplayer.online.util.CharacterParser;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class SearchSingerListAdapter extends BaseAdapter {

	private List<Singer> slist = new ArrayList<Singer>();
	private Context context;
	private LayoutInflater inflater;
	TextView textView;

	Bitmap bitMap;
	String[] index = null;

	private AsyncImageLoader002 asyncImageLoader002;

	public SearchSingerListAdapter(Context context, List<Singer> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list != null) {
			this.slist = list;
			// Each name is reduced to an upper-case letter or "#" before sorting, because
			// comparator reads only that letter.
			for (int i = 0; i < slist.size(); i++) {
				Singer mContent = slist.get(i);
				mContent.setSingerFirstEn(getAlpha(mContent.getSingerName()));
				slist.set(i, mContent);
			}

			// Collections.sort is stable, so singers with the same letter keep their input order.
			// "#" (char code 35) sorts before every letter, since 'A' is 65.
			Collections.sort(slist, comparator);

		}
		/**
		 * 索引，快速定位
		 */
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[slist.size()];

		for (int i = 0; i < slist.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = slist.get(i).getSingerFirstEn();
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (i - 1) >= 0 ? slist.get(i - 1)
					.getSingerFirstEn() : " ";
			// Only the first row of each letter group is indexed. Letters A, A, B give
			// alphaIndexer {A=0, B=2} and sections [A, null, B], so sections has one slot per row
			// with null in the rest.
			if (!previewStr.equals(currentStr)) {
				String name = slist.get(i).getSingerFirstEn();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}

		asyncImageLoader002 = new AsyncImageLoader002(context);

	}

	/**
	 * 快速定位
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * These fields have no initializer, so the values assigned in the constructor are kept even
	 * though the declarations come after it.
	 */
	private String[] sections;// 存放存在的汉语拼音首字母

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	public String[] getSections() {
		return sections;
	}

	@Override
	public int getCount() {
		return slist != null ? slist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return slist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.onlinerecommand_listview_items, null);
			mHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			mHolder.singerName = (TextView) convertView
					.findViewById(R.id.online_recommand_TextView);
			mHolder.singerOpt = (ImageView) convertView
					.findViewById(R.id.online_recommand_ImageView);
			mHolder.image_singerIcon = (ImageView) convertView
					.findViewById(R.id.image_singerIcon);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
			mHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
		}

		Singer mContent = slist.get(position);
		mHolder.singerName.setText(mContent.getSingerName());

		String currentStr = slist.get(position).getSingerFirstEn();
		String previewStr = (position - 1) >= 0 ? slist.get(position - 1)
				.getSingerFirstEn() : " ";

		// The header shows when this row's letter differs from the previous row's, the same test
		// used to build alphaIndexer. Row 0 is compared with " ", so it always gets a header.
		if (!previewStr.equals(currentStr)) {
			mHolder.alpha.setVisibility(View.VISIBLE);
			mHolder.alpha.setText(currentStr);
		} else {
			mHolder.alpha.setVisibility(View.GONE);
		}
		/**
		 * 使用异步加载图片
		 */
		final String singerImage = mContent.getSingerHead().replaceAll("\\\\", "/");
		// singerImage has its backslashes turned into forward slashes, so a\b.jpg becomes a/b.jpg.
		// That string is both the cache key here and the tag the callback checks.
		Bitmap bitmap = asyncImageLoader002.getBitmapByUrl(singerImage);
		final ImageView mImageView = mHolder.image_singerIcon;
		mImageView.setTag(singerImage);
		// A cached bitmap is shown at once; otherwise the old image is cleared and the callback
		// sets it later, only if the view still belongs to the same image.
		if (bitmap != null) {
			mHolder.image_singerIcon.setImageBitmap(bitmap);
		} else {
			mImageView.setImageBitmap(null);
			asyncImageLoader002.loadBitmap(singerImage,
					new AsyncImageLoader002.ImageCallback002() {

						@Override
						public void imageLoaded002(Bitmap mBitmap,
								String imageUrl) {
							if (mBitmap != null
									&& singerImage.equals(mImageView.getTag())) {
								mImageView.setImageBitmap(mBitmap);
							}
						}
					});
		}

		return convertView;
	}

	// 将新的数据添加到当前list中
	public void addList(List<Singer> slist) {
		if (slist != null) {
			this.slist.addAll(slist);
		}
		// Unlike the constructor, this step reletters, resorts and reindexes the whole list, so
		// positions recorded earlier in alphaIndexer can change after appending.
		for (int i = 0; i < this.slist.size(); i++) {
			Singer mContent = this.slist.get(i);
			mContent.setSingerFirstEn(getAlpha(mContent.getSingerName()));
			this.slist.set(i, mContent);
		}

		Collections.sort(this.slist, comparator);

		/**
		 * 索引，快速定位
		 */
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[this.slist.size()];

		for (int i = 0; i < this.slist.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = this.slist.get(i).getSingerFirstEn();
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (i - 1) >= 0 ? this.slist.get(i - 1)
					.getSingerFirstEn() : " ";
			if (!previewStr.equals(currentStr)) {
				String name = this.slist.get(i).getSingerFirstEn();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
		// The refresh comes after the index is rebuilt, so getView and section lookups see the
		// same order.
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView singerOpt;
		TextView singerName;
		TextView alpha;
		public ImageView image_singerIcon;
	}

	/**
	 * Scales x and y independently by w/width and h/height. A 100x200 bitmap zoomed to 50x50 uses
	 * factors 0.5 and 0.25.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return newBmp;
	}

	public List<Singer> getSlist() {
		return this.slist;
	}

	Comparator<Singer> comparator = new Comparator<Singer>() {

		@Override
		public int compare(Singer arg0, Singer arg1) {
			// Only the first character of each letter is compared, by char code: 'A' against 'C'
			// gives 65 - 67 = -2.
			int ac = (int) arg0.getSingerFirstEn().charAt(0);
			int bc = (int) arg1.getSingerFirstEn().charAt(0);
			if (ac != bc) {
				// 首字母比较
				return (ac - bc);
			}

			return ac - bc;
		}

	};

	/**
	 * 判断首字母的正则表达式，首字母大写
	 * 
	 * @param str
	 * @return String
	 */
	private String getAlpha(String str) {
		// Null or blank names, and names whose spelling does not start with an ASCII letter, all
		// go into the "#" group.
		String sortStr = "#";
		if (str == null) {
			return sortStr;
		}
		if (str.trim().length() == 0) {
			return sortStr;
		}
		CharacterParser characterParser = new CharacterParser();
		characterParser.setResource(str.trim());
		// The first character of the spelling that CharacterParser returns for the trimmed name
		// decides the group. A lower-case letter is upper-cased, so z gives "Z".
		char ch = characterParser.getSpelling().trim().substring(0, 1)
				.charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(ch + "").matches()) {
			sortStr = (ch + "").toUpperCase();
		}
		return sortStr;
	}
}
