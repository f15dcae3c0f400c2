/*
 * Produces a blurred copy of a bitmap as a Drawable. BoxBlurFilter copies the pixels into an int
 * array and runs blur three times in each direction. Each blur call averages along rows and writes
 * the result transposed, so two calls with width and height swapped blur the columns too and leave
 * the data in its original layout in inPixels.
 */
package com.xm.yueyueplayer.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片处理工具
 */
public class BitmapUtil {

	private static final int RADIUS = 10;// 模糊半径
	private static final int ITERATIONS = 3;// 模糊次数

	/**
	 * 盒子模糊(水平、垂直各做几次均值模糊)，返回模糊后的图
	 */
	public static Drawable BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] inPixels = new int[width * height];
		int[] outPixels = new int[width * height];
		bmp.getPixels(inPixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			blur(inPixels, outPixels, width, height, RADIUS);
			blur(outPixels, inPixels, height, width, RADIUS);
		}
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(inPixels, 0, width, 0, 0, width, height);
		return new BitmapDrawable(blurred);
	}

	/** 一遍水平均值模糊，结果转置写入out，两遍即完成水平和垂直 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		int widthMinus1 = width - 1;
		// RADIUS 10 gives a 21-pixel window, and every output channel is the window sum divided by
		// 21.
		int tableSize = 2 * radius + 1;
		int inIndex = 0;
		for (int y = 0; y < height; y++) {
			int outIndex = y;
			int ta = 0, tr = 0, tg = 0, tb = 0;
			for (int i = -radius; i <= radius; i++) {
				// Indices past either edge are clamped, so edge pixels repeat to fill the window.
				int rgb = in[inIndex + clamp(i, 0, widthMinus1)];
				ta += (rgb >> 24) & 0xff;
				tr += (rgb >> 16) & 0xff;
				tg += (rgb >> 8) & 0xff;
				tb += rgb & 0xff;
			}
			for (int x = 0; x < width; x++) {
				out[outIndex] = ((ta / tableSize) << 24) | ((tr / tableSize) << 16) | ((tg / tableSize) << 8) | (tb / tableSize);
				// Sliding sum: the pixel entering on the right is added and the one leaving on the
				// left is removed, so each output costs the same whatever the radius.
				int i1 = x + radius + 1;
				if (i1 > widthMinus1) {
					i1 = widthMinus1;
				}
				int i2 = x - radius;
				if (i2 < 0) {
					i2 = 0;
				}
				int rgb1 = in[inIndex + i1];
				int rgb2 = in[inIndex + i2];
				ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
				tr += ((rgb1 >> 16) & 0xff) - ((rgb2 >> 16) & 0xff);
				tg += ((rgb1 >> 8) & 0xff) - ((rgb2 >> 8) & 0xff);
				tb += (rgb1 & 0xff) - (rgb2 & 0xff);
				// Stepping by height writes down a column of out, which is the transpose.
				outIndex += height;
			}
			inIndex += width;
		}
	}

	private static int clamp(int x, int a, int b) {
		return x < a ? a : (x > b ? b : x);
	}
}
