/*
 * Binds a list of Outdoormonit records to rows of the adapter_list layout showing a downsampled
 * thumbnail, address, GPS text, time and remark, inflating a new row on each call. Tapping the
 * GPS, address or remark text checks the network through Check and, when connected, starts
 * PhotoChangeActivity with the photo path; otherwise a toast asks for a connection. Tapping the
 * thumbnail opens a larger preview in a dialog. The filepath field is shared by decodeBitmap and
 * the click handlers and holds whichever path was used last.
 */
package com.elvato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvato.dialog.MyDaliago;
import com.elvato.entity.Outdoormonit;
import com.elvato.outdoormonit.PhotoChangeActivity;
import com.elvato.outdoormonit.R;
import com.elvato.util.Check;
import com.elvato.util.Preview;

import java.util.List;

/**
 * 适配器。设置使用的布局，设置可见的控件，相对应的监听器
 */
public class PhotoAdatper extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private List<Outdoormonit> listItems;
	/**
	 * Record being bound; set at the start of getView and read for the row texts.
	 */
	private Outdoormonit monit;

	/**
	 * Package-visible and shared: decodeBitmap and each of the three text click handlers overwrite
	 * it with the path they use.
	 */
	String filepath;

	public PhotoAdatper(Context context, List<Outdoormonit> filesList) {
		super();
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = filesList;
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
	 * Fills the row's texts and thumbnail from the record at position and attaches four click
	 * handlers that each capture that position.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View view = null;
		ListItemView listItemView = null;// 页面布局
		monit = listItems.get(position);
		// 每次都重新创建行视图，不复用 convertView
		if (true) {
			listItemView = new ListItemView();
			view = listContainer.inflate(R.layout.adapter_list, null);
			listItemView.p_img = (ImageView) view
					.findViewById(R.id.imageView1);
			listItemView.p_time = (TextView) view
					.findViewById(R.id.tv_adapter_time);
			listItemView.p_adress = (TextView) view
					.findViewById(R.id.tv_adapter_address);
			listItemView.p_gps = (TextView) view
					.findViewById(R.id.tv_adapter_gps);
			listItemView.p_remark = (TextView) view
					.findViewById(R.id.tv_adapter_remark);

			view.setTag(listItemView);
		} else {
			listItemView = (ListItemView) view.getTag();
		}
		listItemView.p_img.setBackgroundDrawable(decodeBitmap(position));
		listItemView.p_adress.setText(monit.getAdAddress());
		listItemView.p_gps.setText(monit.getThisGps());
		listItemView.p_time.setText(monit.getTime());
		Log.e("time", monit.getTime());
		listItemView.p_remark.setText(monit.getRemark());

		// GPS, address and remark taps act alike: if checkNet returns true, PhotoChangeActivity
		// starts with the photo path under the extra key jpgFiles, otherwise a short toast asks
		// the user to turn on the network.
		listItemView.p_gps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Check check = new Check();
				if (check.checkNet(context)) {
					Intent intent = new Intent(context,
							PhotoChangeActivity.class);
					// The path is read when the tap happens, so it follows the list's contents at
					// that moment rather than at bind time.
					filepath = listItems.get(position).getPath();
					intent.putExtra("jpgFiles", filepath);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "请打开网络连接", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		listItemView.p_adress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Check check = new Check();
				if (check.checkNet(context)) {
					Intent intent = new Intent(context,
							PhotoChangeActivity.class);
					filepath = listItems.get(position).getPath();
					intent.putExtra("jpgFiles", filepath);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "请打开网络连接", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		listItemView.p_remark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Check check = new Check();
				if (check.checkNet(context)) {
					Intent intent = new Intent(context,
							PhotoChangeActivity.class);
					filepath = listItems.get(position).getPath();
					intent.putExtra("jpgFiles", filepath);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "请打开网络连接", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// Thumbnail taps open the preview dialog instead of the activity, with no network check.
		listItemView.p_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPhotoInfo(position);

			}
		});
		return view;
	}

	/**
	 * Holder stored in the row's tag; getView fills every field except check.
	 */
	public final class ListItemView { // 自定义控件集合
		public ImageView p_img;
		public TextView p_time;
		public TextView p_adress;
		public TextView p_gps;
		public CheckBox check;
		public TextView p_remark;

	}

	/**
	 * Public: reads the path from the list by position, stores it in filepath, then decodes in two
	 * passes with a sample size equal to the longer side divided by 100. For 3264 by 2448 that is
	 * 32, giving about 102 by 76 pixels.
	 */
	@SuppressLint("NewApi")
	public final BitmapDrawable decodeBitmap(int position) {
		filepath = listItems.get(position).getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Gives the decoder a 100 KiB scratch buffer for this call.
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
		// Below 100 pixels on the longer side the quotient is 0, so the image is decoded at full
		// size.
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
	 * The local filepath hides the field, so opening the preview leaves the field unchanged;
	 * requestWindowFeature precedes setContentView as Android requires, and tapping the image
	 * dismisses the dialog.
	 */
	public final void showPhotoInfo(int position) {
		String filepath = listItems.get(position).getPath();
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
