/*
 * Shows a list of photo records from OutdoormonitDaoImpl inside a SlidingMenu that holds a list
 * view and a filter panel. The filter checkboxes set the weekstate, monthstate and detailstate
 * flags. The OK button restarts this activity with those flags as extras, and onCreate reads them
 * back to choose the query: last seven days, last thirty, a one-month range, or the default query.
 * A month-only date picker fills the range through setTime. Typing in the address box replaces the
 * list with an address search.
 */
package com.elvato.outdoormonit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvato.adapter.PhotoAdatper;
import com.elvato.adapter.ValidateInfoAdapter;
import com.elvato.dao.impl.OutdoormonitDaoImpl;
import com.elvato.entity.Outdoormonit;
import com.elvato.tools.SlidingMenu;
import com.elvato.util.SysApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PhotoListActivity extends Activity {

	SlidingMenu mSlidingMenu;
	private TextView tv_title;
	private Context context;
	private OutdoormonitDaoImpl monitdao;
	private List<Outdoormonit> MonitLists = new ArrayList<Outdoormonit>();
	private GridView valiGridView;
	private ValidateInfoAdapter verifyInfoAdapter;
	private ListView list_view;
	private PhotoAdatper photoAdatper;
	private ImageView img_send, img_photo_back, img_screen_back, img_back,
			img_srceen;
	private ImageButton img_state;
	private RelativeLayout layout;
	private EditText et_padress;

	private View mainView;
	private View screenView;
	private CheckBox cb_mouth, cb_week, cb_datail_time, cb_all;
	/**
	 * Sent as extras "a", "b" and "d". "1" marks the active filter; "0" or null means off. All
	 * three start as null.
	 */
	private String weekstate, monthstate, detailstate = null;
	private Intent intent;
	private DatePicker mDatePicker;

	private TextView tv_mouth, tv_week, tv_detail_time, tv_time;
	private DatePickerDialog dialog = null;
	private ListAdapter adapter, adapter1;
	private String month, week;
	private int year, months;
	private Button bt_ok;
	/**
	 * time is the label shown in tv_time. startTime and endTime are "year-MM" strings that bound a
	 * one-month range; setTime writes all three.
	 */
	private String time, startTime, endTime;

	private Calendar mCalendar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// This must come before setContentView; Android throws if a window feature is requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_list);
		SysApplication.getInstance().addActivity(this);
		monitdao = new OutdoormonitDaoImpl(context);

		mainView = getLayoutInflater().inflate(R.layout.photo_center, null);
		screenView = getLayoutInflater().inflate(R.layout.screen_view, null);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		// Passes the screen width in pixels, taken from the display metrics just read, to the
		// sliding menu.
		mSlidingMenu.setAlignScreenWidth(dm.widthPixels);

		// Both calls must come before the branches below, because those branches use the
		// checkboxes, tv_time and img_photo_back that these methods look up.
		screenUI();
		mainUI();

		layout = (RelativeLayout) screenView.findViewById(R.id.relayout);
		layout.setVisibility(View.GONE);

		list_view = (ListView) mainView.findViewById(R.id.main_listview);
		list_view.setVisibility(View.VISIBLE);
		valiGridView = (GridView) mainView.findViewById(R.id.main_gridview);

		intent = getIntent();

		// The extras are checked in the order "a", "b", "d", so the first flag that is not "0"
		// wins. A missing extra counts as off, so a launch with no extras falls through to the
		// default query.
		if (intent.getStringExtra("a") != null
				&& !intent.getStringExtra("a").contentEquals("0")) {

			// Restores the checkbox and the flag, so pressing OK or send again carries the same
			// filter forward.
			cb_week.setChecked(true);
			weekstate = "1";
			img_photo_back.setVisibility(View.GONE);
			MonitLists = monitdao.querySeven("null");
			photoAdatper = new PhotoAdatper(context, MonitLists);
			list_view.setAdapter(photoAdatper);
		} else if (intent.getStringExtra("b") != null
				&& !intent.getStringExtra("b").contentEquals("0")) {
			cb_mouth.setChecked(true);
			monthstate = "1";
			img_photo_back.setVisibility(View.GONE);
			MonitLists = monitdao.queryThirty("null");
			photoAdatper = new PhotoAdatper(context, MonitLists);
			list_view.setAdapter(photoAdatper);
		} else if (intent.getStringExtra("d") != null
				&& !intent.getStringExtra("d").contentEquals("0")) {
			Log.e("dd", "1");
			cb_datail_time.setChecked(true);
			detailstate = "1";

			img_photo_back.setVisibility(View.GONE);
			startTime = intent.getStringExtra("startTime");
			endTime = intent.getStringExtra("endTime");
			time = intent.getStringExtra("time");
			tv_time.setText(time);
			tv_time.setVisibility(View.VISIBLE);
			// A range request without both bounds falls back to the current month.
			if (startTime == null || endTime == null) {
				// no range chosen yet: default to the current month
				mCalendar = Calendar.getInstance();
				int year = mCalendar.get(Calendar.YEAR);
				int month = mCalendar.get(Calendar.MONTH);
				setTime(year, month);
				Log.e("logg", startTime + endTime);
				MonitLists = monitdao.querydate(startTime, endTime, "null");

			} else {
				Log.e("logg", "ssss");
				MonitLists = monitdao.querydate(startTime, endTime, "null");
			}
			photoAdatper = new PhotoAdatper(context, MonitLists);
			list_view.setAdapter(photoAdatper);
		} else {
			// With every flag off, the "all" box is shown checked. The flags stay null, which
			// later intents send as off.
			cb_all.setChecked(true);
			MonitLists = monitdao.querystatenull();
			photoAdatper = new PhotoAdatper(context, MonitLists);
			list_view.setAdapter(photoAdatper);
		}

	}

	/**
	 * Every checkbox handler calls this before setting its own flag, so at most one flag holds
	 * "1".
	 */
	public void initstate() {
		weekstate = "0";
		monthstate = "0";
		detailstate = "0";
	}

	private void mainUI() {
		mSlidingMenu.setScreenView(screenView);
		mSlidingMenu.setCenterView(mainView);
		img_photo_back = (ImageView) mainView.findViewById(R.id.img_photo_back);
		img_photo_back.setVisibility(View.GONE);
		img_back = (ImageView) mainView.findViewById(R.id.img_back);
		img_back.setVisibility(View.VISIBLE);
		img_send = (ImageView) mainView.findViewById(R.id.img_photo_send);
		img_send.setBackgroundResource(R.drawable.ico_send);
		tv_title = (TextView) mainView.findViewById(R.id.tv_title);
		tv_title.setText("照片清单");

		et_padress = (EditText) mainView.findViewById(R.id.et_padress);
		et_padress.addTextChangedListener(new NewTextWatcher());
		// img_photo_back and img_back both open MainActivity and close this screen.
		img_photo_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(in);
				PhotoListActivity.this.finish();
			}
		});

		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, MainActivity.class);
				startActivity(in);
				PhotoListActivity.this.finish();
			}
		});

		// Hands the current filter to ChooseActivity under the same keys that onCreate reads.
		img_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(),
						ChooseActivity.class);
				in.putExtra("a", weekstate);
				in.putExtra("b", monthstate);
				in.putExtra("d", detailstate);
				in.putExtra("startTime", startTime);
				in.putExtra("endTime", endTime);
				in.putExtra("time", time);
				startActivity(in);
				PhotoListActivity.this.finish();
			}
		});
		img_srceen = (ImageView) mainView.findViewById(R.id.imag_screen);
		img_srceen.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mSlidingMenu.showScreen();
			}
		});

	}

	private void screenUI() {
		tv_time = (TextView) screenView.findViewById(R.id.tv_time);
		bt_ok = (Button) screenView.findViewById(R.id.screen_ok);
		img_state = (ImageButton) screenView.findViewById(R.id.btn_state);
		img_screen_back = (ImageView) screenView
				.findViewById(R.id.img_screen_back);

		cb_mouth = (CheckBox) screenView.findViewById(R.id.cb_one_mouth);
		cb_week = (CheckBox) screenView.findViewById(R.id.cb_one_week);
		cb_datail_time = (CheckBox) screenView.findViewById(R.id.cb_detaol_time);
		cb_all = (CheckBox) screenView.findViewById(R.id.cb_all);
		tv_time = (TextView) screenView.findViewById(R.id.tv_time);

		// Applies the filter by starting a fresh PhotoListActivity and finishing this one, so the
		// query is chosen in the new onCreate. A flag the user never touched is sent as null,
		// which onCreate treats as off.
		bt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(),
						PhotoListActivity.class);
				in.putExtra("a", weekstate);
				in.putExtra("b", monthstate);
				in.putExtra("d", detailstate);
				in.putExtra("startTime", startTime);
				in.putExtra("endTime", endTime);
				in.putExtra("time", time);
				Log.e("abcd", time + startTime + endTime);
				startActivity(in);
				PhotoListActivity.this.finish();
			}
		});
		// Choosing "all" clears the state strings, so no filter picked earlier is sent.
		cb_all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initstate();
				cb_all.setChecked(true);
				cb_mouth.setChecked(false);
				cb_datail_time.setChecked(false);
				cb_week.setChecked(false);
				tv_time.setVisibility(View.GONE);
			}
		});
		// Relaunches without extras, which lands in the default query branch.
		img_screen_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(getApplicationContext(),
						PhotoListActivity.class);
				startActivity(in);
				PhotoListActivity.this.finish();
			}
		});
		// Each filter handler clears the flags, sets its own, and unchecks the other boxes by hand
		// so they act as a single choice. Only the range option shows tv_time.
		cb_week.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initstate();
				weekstate = "1";
				cb_week.setChecked(true);
				cb_mouth.setChecked(false);
				cb_datail_time.setChecked(false);
				cb_all.setChecked(false);
				tv_time.setVisibility(View.GONE);
			}
		});
		cb_mouth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initstate();
				monthstate = "1";
				cb_mouth.setChecked(true);
				cb_week.setChecked(false);
				cb_datail_time.setChecked(false);
				cb_all.setChecked(false);
				tv_time.setVisibility(View.GONE);
			}
		});
		cb_datail_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initstate();
				detailstate = "1";
				cb_datail_time.setChecked(true);
				cb_week.setChecked(false);
				cb_mouth.setChecked(false);
				cb_all.setChecked(false);
				tv_time.setVisibility(View.VISIBLE);
			}
		});
		// The time label is the only way to open the month picker.
		tv_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	public void showDialog() {
		// The dialog opens on today's year, month and day.
		mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH);

		// 定义监听器
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		dialog = new DatePickerDialog(this, 0,
				new OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int month, int dayOfMonth) {
						// Only year and month are used. The chosen day is ignored, because the
						// range always covers a whole month.
						setTime(year, month);
						Log.e("1", startTime);
						Log.e("2", endTime);
						Log.e("3", dayOfMonth + "");
					}
				}, year, month, day);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		// The search runs after show(), once the dialog has built its content views.
		mDatePicker = findDatePicker((ViewGroup) dialog.getWindow()
				.getDecorView());
		if (mDatePicker != null) {
			hintPicker(mDatePicker);
		}

	}

	// 1、找出datepicker控件
	public DatePicker findDatePicker(ViewGroup group) {
		// Depth-first search in child order. It returns the first DatePicker found, and null when
		// the group is null or holds none.
		if (group != null) {
			int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	// 2、隐藏datepicker某些字段
	public void hintPicker(DatePicker datePicker) {
		// Reaches private DatePicker fields by reflection, using one pair of field names from Ice
		// Cream Sandwich on and another before it. If a field is missing or cannot be read, the
		// stack trace is printed and the picker keeps its day column.
		Class<?> clazz = datePicker.getClass();

		Field mDayPicker;
		Field mMonthPicker;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mDayPicker = clazz.getDeclaredField("mDaySpinner");
				mMonthPicker = clazz.getDeclaredField("mMonthSpinner");
			} else {
				mDayPicker = clazz.getDeclaredField("mDayPicker");
				mMonthPicker = clazz.getDeclaredField("mMonthPicker");
			}

			mDayPicker.setAccessible(true);
			mMonthPicker.setAccessible(true);

			View dayView = (View) mDayPicker.get(datePicker);
			View monthView = (View) mMonthPicker.get(datePicker);

			dayView.setVisibility(View.GONE);// 隐藏了日
			monthView.setVisibility(View.VISIBLE);// 只显示月和年

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a one-month range from a zero-based Calendar month. For example, month 2 gives
	 * startMonth "03", then month becomes 3 and endMonth becomes "04". The label reads
	 * year + "年3月", and the range runs from "<year>-03" to "<year>-04".
	 */
	private void setTime(int year, int month) {
		Log.e("logg", year + "");
		String startMonth = "", endMonth = "";
		// Example at the 9 to 10 boundary: month 8 gives startMonth "09", month becomes 9, and
		// endMonth is "10". The label reads year + "年9月".
		if (month + 1 < 10) {
			startMonth = "0" + (month + 1);
			// From this point month holds the one-based value, which both endMonth and the label use.
			month++;
			endMonth = month + 1 < 10 ? "0" + (month + 1) : (month + 1) + "";
		} else {
			startMonth = (month + 1) + "";
			month++;
			endMonth = (month + 1) + "";
		}

		time = year + "年" + (month) + "月";
		startTime = setStart(year, startMonth);
		endTime = setend(year, endMonth);
		tv_time.setText(time);
	}

	/**
	 * Sets the field and also returns it, so the assignment in setTime stores the same string
	 * again. setend works the same way for endTime.
	 */
	public String setStart(int year, String month) {
		startTime = year + "-" + month;
		return startTime;
	}

	public String setend(int year, String month) {
		endTime = year + "-" + month;
		return endTime;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Each text change reruns the address query and installs a new adapter. This replaces whatever
	 * list the filter branch in onCreate had shown.
	 */
	class NewTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (et_padress.getText() != null) {
				String adress = et_padress.getText().toString();
				MonitLists = monitdao.queryPhotoAdres(adress);
				photoAdatper = new PhotoAdatper(context, MonitLists);
				list_view.setAdapter(photoAdatper);
			}
		}

		/**
		 * Only onTextChanged acts. TextWatcher requires this callback and afterTextChanged, so
		 * both are left empty.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
}
