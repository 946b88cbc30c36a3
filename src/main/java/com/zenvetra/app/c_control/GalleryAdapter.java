/*
 * Feeds a Gallery from a list of url strings and builds each item view from InstrucOfUse's shared
 * bitmap cache at draw time. A picture that reaches the cache later therefore appears once the
 * gallery asks for its views again. The item frame comes from the Gallery styleable's
 * galleryItemBackground, which is read once in the constructor.
 */
package com.zenvetra.app.c_control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenvetra.app.R;
import com.zenvetra.app.memberinfo.InstrucOfUse;

import java.util.List;

/**
 * Gallery adapter for the equipment pictures of InstrucOfUse: each item shows the picture of its
 * url from InstrucOfUse.imagesCache, or the placeholder stored there under
 * "background_non_load" until that picture has been loaded.
 */
public class GalleryAdapter extends BaseAdapter {
	private List<String> mUrls;
	private Context mContext;
	private int mGalleryItemBackground;

	public GalleryAdapter(List<String> urls, Context context) {
		mUrls = urls;
		mContext = context;
		// The TypedArray is recycled right after the read. 0 is the fallback when the theme sets
		// no item background.
		TypedArray a = context.obtainStyledAttributes(R.styleable.Gallery);
		mGalleryItemBackground = a.getResourceId(
				R.styleable.Gallery_android_galleryItemBackground, 0);
		a.recycle();
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call and convertView is ignored, so nothing from an
		// earlier item carries over.
		ImageView imageView = new ImageView(mContext);
		Bitmap bitmap = InstrucOfUse.imagesCache.get(mUrls.get(position));
		if (bitmap == null) {
			// If the placeholder is not in the cache either, the bitmap stays null and the item
			// shows only its background.
			bitmap = InstrucOfUse.imagesCache.get("background_non_load");
		}
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new Gallery.LayoutParams(
				Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		imageView.setBackgroundResource(mGalleryItemBackground);
		return imageView;
	}
}
