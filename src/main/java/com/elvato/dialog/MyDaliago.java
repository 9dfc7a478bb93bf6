/*
 * Shows the BitmapDrawable passed to the constructor as the background of an ImageView in a
 * dialog. It picks the background setter by API level. Its click handler dismisses the dialog.
 */
package com.elvato.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvato.outdoormonit.R;

public class MyDaliago extends Dialog implements android.view.View.OnClickListener {
	RelativeLayout dRelalayout;
	BitmapDrawable bitmap;
	ImageView imageView;

	/**
	 * The drawable is only stored here; onCreate applies it once the layout has been inflated.
	 */
	public MyDaliago(Context context, BitmapDrawable bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog);
		imageView = (ImageView) findViewById(R.id.img_dialog);
		// View.setBackground exists from API 16 (JELLY_BEAN), so older devices fall back to
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			imageView.setBackground(bitmap);
		} else {

			imageView.setBackgroundDrawable(bitmap);
		}
		dRelalayout = (RelativeLayout) findViewById(R.id.dRelalayout);
		dRelalayout.setAlpha(10);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
