/*
 * Binds a list of Outdoormonit records to rows of the adapter_statlist layout, showing a
 * downsampled thumbnail with the record's state, time, address, GPS text and remark, and reuses
 * recycled rows through a holder in the view tag. Tapping the GPS or address text starts
 * SMultyActivity with the photo path and both GPS strings of that record. Tapping the thumbnail
 * opens a larger preview in a dialog. The filepath field is rewritten by decodeBitmap, the click
 * handlers and showPhotoInfo.
 */
package com.elvato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvato.dialog.MyDaliago;
import com.elvato.entity.Outdoormonit;
import com.elvato.outdoormonit.R;
import com.elvato.outdoormonit.SMultyActivity;
import com.elvato.util.Preview;

import java.util.List;

public class PhotoValidateAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private List<Outdoormonit> listItems;
	/**
	 * Record being bound; set at the start of getView and read for the row texts.
	 */
	private Outdoormonit monit;

	/**
	 * Shared path field, overwritten by every decode, tap and preview with the path it used last.
	 */
	String filepath;
	String latlngs;

	public PhotoValidateAdapter(Context context, List<Outdoormonit> moniList) {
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
	 * Reuses a recycled row's holder when convertView is not null; because setOnClickListener
	 * replaces any earlier handler, registering again on each bind keeps taps pointing at the
	 * position now shown.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;// 页面布局
		monit = listItems.get(position);
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.adapter_statlist, null);
			listItemView.p_img = (ImageView) convertView
					.findViewById(R.id.imageView1);
			listItemView.p_state = (TextView) convertView
					.findViewById(R.id.tv_adapter_state);
			listItemView.p_date = (TextView) convertView
					.findViewById(R.id.tv_adapter_time);
			listItemView.p_adress = (TextView) convertView
					.findViewById(R.id.tv_adapter_address);
			listItemView.p_gps = (TextView) convertView
					.findViewById(R.id.tv_adapter_gps);
			listItemView.p_remark = (TextView) convertView
					.findViewById(R.id.tv_adapter_remark);
			listItemView.check = (CheckBox) convertView
					.findViewById(R.id.checkBox1);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		listItemView.p_img.setBackgroundDrawable(decodeBitmap(position));
		listItemView.p_adress.setText(monit.getAdAddress());
		listItemView.p_gps.setText(monit.getThisGps());
		// GPS and address taps start SMultyActivity with the path, the record's own GPS under
		// latlng and its ad GPS under latlngs, all read from the list when the tap happens.
		listItemView.p_gps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SMultyActivity.class);
				filepath = listItems.get(position).getPath();
				intent.putExtra("path", filepath);
				intent.putExtra("latlng", listItems.get(position).getThisGps());
				intent.putExtra("latlngs", listItems.get(position).getAdGps());
				intent.putExtra("2", "2");
				context.startActivity(intent);
			}
		});
		listItemView.p_date.setText(monit.getTime());
		listItemView.p_remark.setText(monit.getRemark());
		listItemView.p_state.setText(monit.getState());

		listItemView.p_adress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SMultyActivity.class);
				filepath = listItems.get(position).getPath();
				intent.putExtra("path", filepath);
				intent.putExtra("latlng", listItems.get(position).getThisGps());
				intent.putExtra("latlngs", listItems.get(position).getAdGps());
				intent.putExtra("2", "2");
				context.startActivity(intent);

			}
		});
		// The thumbnail opens the preview dialog rather than the activity.
		listItemView.p_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPhotoInfo(position);

			}
		});

		return convertView;
	}

	/**
	 * Holder kept in the row's tag so recycled rows skip the view lookups.
	 */
	public final class ListItemView { // 自定义控件集合
		public ImageView p_img;
		public TextView p_date;
		public TextView p_state;
		public TextView p_adress;
		public TextView p_gps;
		public CheckBox check;
		public TextView p_remark;

	}

	/**
	 * Reads the path from the list by position, then decodes twice: first only the bounds, then
	 * with a sample size of the longer side divided by 100. A 2000 by 1500 image gives 20, which
	 * the decoder takes as 16, yielding 125 by about 94 pixels.
	 */
	@SuppressLint("NewApi")
	private BitmapDrawable decodeBitmap(int position) {
		filepath = listItems.get(position).getPath();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, options);
		// 取长边计算采样比例
		float realWidth = options.outWidth;
		float realHeight = options.outHeight;
		float scale = realWidth;
		if (realHeight > realWidth) {
			scale = realHeight;
		}
		int scaleInt = (int) (scale / 100f);
		// A longer side under 100 pixels, or an unreadable file reporting -1, yields 0 or less and
		// is raised to 1.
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
	 * Stores the path in the shared filepath field, decodes it with Preview.decode and shows it in
	 * a dialog; requestWindowFeature must precede setContentView, and tapping the image dismisses
	 * it.
	 */
	public final void showPhotoInfo(int position) {
		filepath = listItems.get(position).getPath();
		Bitmap bm = Preview.decode(context, filepath);
		BitmapDrawable bd = new BitmapDrawable(bm);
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
