package com.zenvetra.app.c_control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenvetra.app.R;

import java.util.List;

/**
 * Gallery adapter for pictures stored on the card: one scaled-down thumbnail per file path.
 * ReportRepair keeps the list and calls notifyDataSetChanged after adding or removing a photo.
 */
public class ImageAdapter0 extends BaseAdapter {
	private Context mContext;
	private List<String> mPaths;
	private int mGalleryItemBackground;

	public ImageAdapter0(Context context, List<String> paths) {
		mContext = context;
		mPaths = paths;
		TypedArray a = context.obtainStyledAttributes(R.styleable.Gallery1);
		mGalleryItemBackground = a.getResourceId(
				R.styleable.Gallery1_android_galleryItemBackground, 0);
		a.recycle();
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels, so the sample size can be
		// chosen before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mPaths.get(position), opts);
		opts.inSampleSize = computeSampleSize(opts, -1, 128 * 128);
		// The second pass decodes at 1/inSampleSize of each side. A file that cannot be decoded
		// gives null and an empty item.
		opts.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(mPaths.get(position), opts);
		imageView.setImageBitmap(bm);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The size is fixed in pixels, and FIT_XY stretches the thumbnail to fill it.
		imageView.setLayoutParams(new Gallery.LayoutParams(136, 88));
		imageView.setBackgroundResource(mGalleryItemBackground);
		return imageView;
	}

	/**
	 * The inSampleSize that brings a picture, whose bounds options holds (from a decode with
	 * inJustDecodeBounds), down to at most maxNumOfPixels pixels (-1: no limit) while its shorter
	 * side stays at least minSideLength (-1: no limit). It is a power of two, as the decoder uses
	 * one. For example a 1024x768 picture with a limit of 128*128 gives 8 (128x96).
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// These are long so that the product of the two sides cannot overflow an int.
		long w = options.outWidth;
		long h = options.outHeight;
		int sampleSize = 1;
		// With no pixel limit, or with no bounds read (the file is missing or not a picture), the
		// picture is decoded at full size.
		if (maxNumOfPixels == -1 || w <= 0 || h <= 0) {
			return sampleSize;
		}
		// Halving stops early once the shorter side would drop below minSideLength, so the pixel
		// limit can then be exceeded.
		while ((w / sampleSize) * (h / sampleSize) > maxNumOfPixels
				&& (minSideLength == -1
						|| Math.min(w, h) / (sampleSize * 2) >= minSideLength)) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
