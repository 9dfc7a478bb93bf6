package com.elvato.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Preview {
	/**
	 * Decodes a photo sampled down to about the screen's width, so a camera photo does not take
	 * its full pixel memory.
	 */
	public static Bitmap decode(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the width and height, without pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Integer division by the screen width: a 4000-pixel long side on a 1080-pixel screen
		// gives 3, which the decoder rounds down to 2. A photo smaller than the screen gives 0,
		// which decodes at full size.
		options.inSampleSize = Math.max(options.outWidth, options.outHeight)
				/ context.getResources().getDisplayMetrics().widthPixels;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
