/*
 * Binds a list of Outdoormonit records to image-only rows of the adapter_imge layout, each showing
 * a thumbnail downsampled from the record's file, and reuses recycled rows through a holder in the
 * view tag. Tapping a thumbnail decodes the file again at half size and shows it in a dialog that
 * closes when the image is tapped. The filepath field is rewritten by each decode and preview.
 */
package com.elvato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvato.dialog.MyDaliago;
import com.elvato.entity.Outdoormonit;
import com.elvato.outdoormonit.R;

import java.util.List;

/**
 * 适配器。设置使用的布局，设置可见的控件，相对应的监听器
 */
public class ValidateInfoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private List<Outdoormonit> listItems;
	private Outdoormonit monit;

	/**
	 * Shared path field, overwritten by decodeBitmap and showPhotoInfo.
	 */
	String filepath;
	String latlngs;

	public ValidateInfoAdapter(Context context, List<Outdoormonit> moniList) {
		super();
		this.context = context;
		this.listItems = moniList;
		this.listContainer = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Reuses the holder of a recycled row when convertView is not null, then sets the thumbnail
	 * and a click handler for this position.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;// 页面布局
		monit = listItems.get(position);
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.adapter_imge, null);
			listItemView.p_img = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// setBackground exists from API level 16 (JELLY_BEAN); older devices take the
		// setBackgroundDrawable path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			listItemView.p_img.setBackground(decodeBitmap(position));
		}else{
			listItemView.p_img.setBackgroundDrawable(decodeBitmap(position));
		}
		
		// Replaces any handler left from the recycled row, so the tap opens this position's photo.
		listItemView.p_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPhotoInfo(position);

			}
		});

		return convertView;
	}

	/**
	 * Holder kept in the row's tag; this layout needs only the image view.
	 */
	public final class ListItemView { // 自定义控件集合
		public ImageView p_img;

	}

	/**
	 * Public two-pass decode: bounds first, then a sample size of the longer side divided by 100,
	 * at least 1. For 4000 by 3000 that is 40, taken by the decoder as 32, about 125 by 94 pixels.
	 */
	@SuppressLint("NewApi")
	public final BitmapDrawable decodeBitmap(int position) {
		filepath = listItems.get(position).getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTempStorage = new byte[100 * 1024];

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, options);
		float realWidth = options.outWidth;
		float realHeight = options.outHeight;
		float scale = realWidth;
		if (realHeight > realWidth) {
			scale = realHeight;
		}
		int scaleInt = (int) (scale / 100f);
		if (scaleInt <= 0) {
			scaleInt = 1;
		}
		options.inSampleSize = scaleInt;
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filepath, options);

		BitmapDrawable bd = new BitmapDrawable(bm);
		return bd;
	}

	/**
	 * Decodes the file directly with a fixed sample size of 2 instead of a size based on bounds: a
	 * 4000 by 3000 photo becomes 2000 by 1500, whatever its size.
	 */
	public final void showPhotoInfo(int position) {
		filepath = listItems.get(position).getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inTempStorage = new byte[100 * 1024];

		// The bounds-only flag is cleared again before any decode runs, so the decode below
		// returns pixels.
		options.inJustDecodeBounds = true;

		options.inSampleSize = 2;
		options.inJustDecodeBounds = false;

		Bitmap bm = BitmapFactory.decodeFile(filepath, options);

		BitmapDrawable bd = new BitmapDrawable(bm);
		// requestWindowFeature must run before setContentView, as Android requires; the image view
		// is found after setContentView, and tapping it dismisses the dialog.
		final MyDaliago dialog = new MyDaliago(context, bd);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.mydialog);
		dialog.show();
		ImageView btn_dialog_no = (ImageView) dialog
				.findViewById(R.id.img_dialog);
		btn_dialog_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}
}
