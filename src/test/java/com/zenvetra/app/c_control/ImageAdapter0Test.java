package com.zenvetra.app.c_control;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageAdapter0Test {

	private static int sample(int w, int h, int minSide, int maxPixels) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.outWidth = w;
		opts.outHeight = h;
		return ImageAdapter0.computeSampleSize(opts, minSide, maxPixels);
	}

	/** The list pictures are decoded at the smallest power of two that fits the pixel limit. */
	@Test
	public void sampleSizeFitsThePixelLimit() {
		// 1024x768 is 786432 pixels. At a sample size of 4 that is 256x192 = 49152, which is over
		// 16384. At 8 it is 128x96 = 12288, which fits.
		assertEquals(8, sample(1024, 768, -1, 128 * 128));
		assertEquals(1, sample(100, 100, -1, 128 * 128));
		assertEquals(32, sample(4000, 3000, -1, 1024 * 16));
		// the shorter side kept at 300 or more stops the scaling at 4 (500x375), where the pixel
		// limit alone gives 16
		assertEquals(4, sample(2000, 1500, 300, 128 * 128));
		assertEquals(16, sample(2000, 1500, -1, 128 * 128));
		// bounds that could not be read leave the picture as it is
		assertEquals(1, sample(-1, -1, -1, 128 * 128));
	}
}
