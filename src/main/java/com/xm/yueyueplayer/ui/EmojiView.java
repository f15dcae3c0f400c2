/*
 * Horizontally paged emoji picker that lays out four grid pages in a ViewPager with a dot
 * indicator below and turns a tapped cell into image-backed text for a listener. Only the first
 * page's grid is filled at construction; each later page is filled when it is selected, and each
 * selection swaps the shared expressionImages and expressionImageNames arrays to that page's
 * ExpressionUtil arrays. The single click listener reads those shared arrays, so a tap's position
 * is resolved against the most recently selected page. setEmojiCallBack must be called before the
 * first tap, since the click path calls the callback directly.
 */
package com.xm.yueyueplayer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.xm.yueyueplayer.adpater.ViewPagerAdapter;
import com.xm.yueyueplayer.util.ExpressionUtil;
import com.xm.yueyuexmplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiView extends RelativeLayout{
	private LayoutInflater mInflater;
	private int[] expressionImages;
	private String[] expressionImageNames;
	private Context mContext;
	private ViewPager mViewPager;
	private ImageView pageDotLeft;
	private ImageView pageDotCenter;
	private ImageView pageDotRight;
	/**
	 * Seven cells per grid row on every page.
	 */
	private static int GRIDNUMCOlUMNS = 7;
	private GridView mGridView;
	private GridView mGridView2;
	private GridView mGridView3;
	private GridView mGridView4;
	/**
	 * Scratch list and row rebuilt by each setGridData call; they hold only the last page
	 * populated.
	 */
	private Map<String,Object> listItem;
	private List<Map<String,Object>> listItems;
	private EmojiCallBack emojiCallBack;
	
	public EmojiView(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initLayout();
	}

	private void initLayout() {
		mViewPager = new ViewPager(mContext);
		// The pager needs an id here because initDot anchors the dot row BELOW it by id, so this
		// must precede initDot.
		this.mViewPager.setId(R.id.vp_emoji_view_id);
		
		// All four pages inflate the same grid layout, each giving a separate GridView instance.
		View view1 = mInflater.inflate(R.layout.common_grideview, null);
		View view2 = mInflater.inflate(R.layout.common_grideview, null);
		View view3 = mInflater.inflate(R.layout.common_grideview, null);
		View view4 = mInflater.inflate(R.layout.common_grideview, null);
		mGridView = (GridView) view1.findViewById(R.id.common_grideview);
		mGridView2 = (GridView) view2.findViewById(R.id.common_grideview);
		mGridView3 = (GridView) view3.findViewById(R.id.common_grideview);
		mGridView4 = (GridView) view4.findViewById(R.id.common_grideview);
		
		List<View> mGridViews = new ArrayList<View>();
		mGridViews.add(view1);
		mGridViews.add(view2);
		mGridViews.add(view3);
		mGridViews.add(view4);
		ViewPagerAdapter vpAdapter = new ViewPagerAdapter(mGridViews);
		mViewPager.setAdapter(vpAdapter);
		mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		LayoutParams viewPagerParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which enables the centering rule.
		viewPagerParams.addRule(CENTER_HORIZONTAL, -1);
		this.addView(mViewPager, viewPagerParams);
		// Page 0's data loads before the dots are added, so the first grid is ready when the view
		// appears.
		initEmojiData();
		initDot();
	}

	private void initDot() {
		View dotView = mInflater.inflate(R.layout.common_emoji_pager_dot, null);
		pageDotLeft = (ImageView) dotView.findViewById(R.id.iv_page_left_select);
		pageDotCenter = (ImageView) dotView.findViewById(R.id.iv_page_center_select);
		pageDotRight = (ImageView) dotView.findViewById(R.id.iv_page_right_select);
		
		LayoutParams pagerDotParams = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		pagerDotParams.addRule(RelativeLayout.BELOW, mViewPager.getId());
		this.addView(dotView, pagerDotParams);
	}

	private void initEmojiData() {
		// Page 0 starts as the current page, matching the pager's initial position.
		expressionImages = ExpressionUtil.expressionImgs;
		expressionImageNames = ExpressionUtil.expressionImgNames;
		setGridData(expressionImages, mGridView);
	}

	/**
	 * Wraps each drawable id in a one-entry map under "image", which SimpleAdapter binds into
	 * iv_single_emoji; for example, a 21-image array gives 21 cells in three rows of seven.
	 * Calling it again on a grid replaces that grid's adapter.
	 */
	private void setGridData(int[] expressionImages, GridView gridView) {
		listItems = new ArrayList<Map<String,Object>>();
		for(int i = 0; i < expressionImages.length; i++){
			listItem = new HashMap<String,Object>();
			listItem.put("image", expressionImages[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, listItems, R.layout.common_single_emoji, new String[]{"image"}, new int[]{R.id.iv_single_emoji});
		gridView.setNumColumns(GRIDNUMCOlUMNS);
		gridView.setAdapter(simpleAdapter);
		gridView.setOnItemClickListener(gridViewListener);
	}
	
	/**
	 * Shared by all four grids; position is the cell index within the grid that was tapped.
	 */
	private AdapterView.OnItemClickListener gridViewListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			inputEmoji(position);
		}
	};
	
	/**
	 * The span covers the whole name, so the text holds the emoji's name while showing its bitmap;
	 * a 4-character name gets a span over 0 to 4.
	 */
	private void inputEmoji(int position) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages[position%expressionImages.length]);
		ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
		SpannableString spannableString = new SpannableString(expressionImageNames[position]);
		spannableString.setSpan(imageSpan, 0, expressionImageNames[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		System.out.println("edit的内容 = " + spannableString);
		emojiCallBack.append(spannableString);
	}
	
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int position) {
			// 切换当前页的表情数据并点亮对应的圆点
			switch(position){
			case 0:
				// Page 0 needs no grid rebuild because initEmojiData already filled it.
				pageDotLeft.setImageDrawable(getResources().getDrawable(R.drawable.dot_selected));
				pageDotCenter.setImageDrawable(getResources().getDrawable(R.drawable.dot_unselected));
				expressionImages = ExpressionUtil.expressionImgs;
				expressionImageNames = ExpressionUtil.expressionImgNames;
				break;
			case 1:
				pageDotLeft.setImageDrawable(getResources().getDrawable(R.drawable.dot_unselected));
				pageDotCenter.setImageDrawable(getResources().getDrawable(R.drawable.dot_selected));
				expressionImages = ExpressionUtil.expressionImgs1;
				expressionImageNames = ExpressionUtil.expressionImgNames1;
				setGridData(expressionImages, mGridView2);
				break;
			case 2:
				pageDotCenter.setImageDrawable(getResources().getDrawable(R.drawable.dot_unselected));
				pageDotRight.setImageDrawable(getResources().getDrawable(R.drawable.dot_selected));
				expressionImages = ExpressionUtil.expressionImgs2;
				expressionImageNames = ExpressionUtil.expressionImgNames2;
				setGridData(expressionImages, mGridView3);
				break;
			// Four pages share three dots, so pages 2 and 3 both light the right dot.
			case 3:
				pageDotCenter.setImageDrawable(getResources().getDrawable(R.drawable.dot_unselected));
				pageDotRight.setImageDrawable(getResources().getDrawable(R.drawable.dot_selected));
				expressionImages = ExpressionUtil.expressionImgs3;
				expressionImageNames = ExpressionUtil.expressionImgNames3;
				setGridData(expressionImages, mGridView4);
			}
		}
		
	}
	
	/**
	 * Receives each tapped emoji as a SpannableString ready to insert into editable text.
	 */
	public interface EmojiCallBack{
		void append(SpannableString spannableString);
	}
	
	public void setEmojiCallBack(EmojiCallBack emojiCallBack){
		this.emojiCallBack = emojiCallBack;
	}

}
