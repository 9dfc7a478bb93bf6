package com.elvato.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Single-method callback that hands an ImageView and a Bitmap to the implementer.
 */
public interface ImgCallBack {
	public void resultImgCall(ImageView iv, Bitmap bm);
}
