/*
 * Binds a list of Outdoormonit records to rows of the adapter_list layout, each showing a
 * downsampled thumbnail, address, GPS text, time, remark and a checkbox shown in every row.
 * Selection is tracked in three places that the checkbox listener updates together: the static
 * isSelected map (position to checked), the instance selected map of checked rows, and the static
 * hasChecked array that is flipped on each change. getView restores each row's checkbox from
 * isSelected before attaching a fresh listener, so scrolling does not alter stored choices.
 * Tapping a thumbnail opens a dialog with a larger image. Because two fields are static, static
 * readers see the state of the most recently constructed adapter.
 */
package com.elvato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvato.dialog.MyDaliago;
import com.elvato.entity.Outdoormonit;
import com.elvato.outdoormonit.R;
import com.elvato.util.Preview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePhotoAdatper extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private List<Outdoormonit> listItems;
	/**
	 * Record of the row being bound; getView sets it before calling decodeBitmap, which reads the
	 * path from this field rather than from its position argument.
	 */
	private Outdoormonit monit;
	/**
	 * Static, so all instances share one array and each constructor replaces it; it is sized to
	 * the item count at construction, so only positions below that count can be toggled.
	 */
	private static boolean[] hasChecked;
	/**
	 * Static map from row position to checkbox state, read by getView and written by the checkbox
	 * listener; the constructor fills it with false for each row.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	/**
	 * Checked rows keyed by the checkbox tag, which holds the row position, so key and value are
	 * equal.
	 */
	private Map<Integer, Integer> selected;

	@SuppressLint("UseSparseArrays")
	public ChoosePhotoAdatper(Context context, List<Outdoormonit> listItems) {
		super();
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		hasChecked = new boolean[getCount()];
		selected = new HashMap<Integer, Integer>();
		isSelected = new HashMap<Integer, Boolean>();
		// Must run after the map is created: getView unboxes the stored Boolean into setChecked,
		// so a position with no entry would throw a NullPointerException.
		initDate();
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns null for every position; callers read records from the list handed to the
	 * constructor.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Binds one row: reuses the holder cached in a recycled view's tag or inflates a new row, then
	 * refills texts, thumbnail, checkbox and click handlers from the record at this position.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ListItemView listItemView;
		// Must be set before decodeBitmap below, which takes the image path from this field.
		monit = listItems.get(position);
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.adapter_list, null);
			listItemView.p_img = (ImageView) convertView
					.findViewById(R.id.imageView1);
			listItemView.p_time = (TextView) convertView
					.findViewById(R.id.tv_adapter_time);
			listItemView.p_adress = (TextView) convertView
					.findViewById(R.id.tv_adapter_address);
			listItemView.p_gps = (TextView) convertView
					.findViewById(R.id.tv_adapter_gps);
			listItemView.p_remark = (TextView) convertView
					.findViewById(R.id.tv_adapter_remark);
			listItemView.check = (CheckBox) convertView
					.findViewById(R.id.checkBox1);

			listItemView.check.setVisibility(View.VISIBLE);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		listItemView.p_img.setBackgroundDrawable(decodeBitmap(position));
		listItemView.p_adress.setText(monit.getAdAddress());
		listItemView.p_gps.setText(monit.getThisGps());
		listItemView.p_time.setText(monit.getTime());
		listItemView.p_remark.setText(monit.getRemark());
		Boolean boole = getIsSelected().get(position);
		Log.e("boolen", "222");
		Log.e("boolen", ""+boole);
		// A recycled row still holds the old row's listener; it is dropped so that showing this
		// row's state does not change the old row's selection.
		listItemView.check.setOnCheckedChangeListener(null);
		listItemView.check.setChecked(boole);
		// The tag carries the position to the listener, which uses it as the key in selected.
		listItemView.check.setTag(position);
		// Attached only after setChecked, and it captures this row's position, not the recycled
		// row's.
		addListener(listItemView, position);

		// Rebuilt on each bind so the handler opens the photo at the position now shown.
		listItemView.p_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPhotoInfo(position);

			}
		});

		return convertView;
	}

	/**
	 * Returns the shared map itself, so changes a caller makes show up in the rows at their next
	 * bind.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		Log.e("selct", ""+isSelected);
		return isSelected;
	}

	/**
	 * Puts false for positions 0 to size minus 1; with an empty list the map stays empty.
	 */
	private void initDate() {
		for (int i = 0; i < listItems.size(); i++) {
			getIsSelected().put(i, false);

		}
	}

	/**
	 * Flips the flag, so two calls for one position restore it; a position at or beyond the count
	 * seen at construction throws ArrayIndexOutOfBoundsException.
	 */
	public void checkedChange(int checkedID) {
		hasChecked[checkedID] = !hasChecked[checkedID];
		Log.e("hasChecked", hasChecked.toString());
	}

	/**
	 * Reads the array of the most recently constructed adapter, since the field is static.
	 */
	public static boolean hasChecked(int checkedID) {
		return hasChecked[checkedID];
	}

	/**
	 * Replaces the shared map; getView expects an entry for every position it binds.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ChoosePhotoAdatper.isSelected = isSelected;
	}

	/**
	 * Holder cached in the row's tag so a recycled row skips the findViewById lookups.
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
	 * Registers the handler that records a checkbox change: the new state goes to isSelected, the
	 * position is added to or removed from selected, and hasChecked is flipped.
	 */
	private void addListener(ListItemView item, final int position) {

		item.check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Kept so the row shows its state again when it is bound anew.
						isSelected.put(position, isChecked);
						if (isChecked) {
							// Flips hasChecked only when the position was not yet in selected, so
							// a repeated checked event does not flip it back.
							if (!selected.containsKey(buttonView.getTag())) {
								selected.put((Integer) buttonView.getTag(),
										position);
								checkedChange(position);
							}
						} else {
							// The unchecked branch removes the key and flips the flag without
							// checking whether the key was present.
							selected.remove((Integer) buttonView.getTag());
							checkedChange(position);
							
						}
					}
				});

	}

	@SuppressLint("NewApi")
	private BitmapDrawable decodeBitmap(int position) {
		String filepath = monit.getPath();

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
		// A longer side under 100 pixels gives 0, raised to 1 for a full-size decode; an
		// unreadable file reports sizes of -1 and also ends at 1.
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
	 * Shows the photo in a dialog using a bitmap from Preview.decode; requestWindowFeature must
	 * run before setContentView, as Android requires, and the image view is looked up after
	 * setContentView so it exists. Tapping that image or outside the dialog closes it.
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
