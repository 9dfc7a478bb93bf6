/*
 * Lists outdoor monitoring records whose status is "通过", with a slide-in filter panel whose
 * checkboxes choose querySeven, queryThirty, a picked month or all records. onCreate builds the
 * centre and filter views, reads the string extras "a" to "d", and runs the DAO query for the
 * first extra that is present and not "0". Filter choices are held as "0"/"1" string flags plus
 * start and end period strings. Pressing OK relaunches this activity, or opens the failed-photo
 * screen when the status toggle is on, with those values as extras, so each filter is applied on a
 * fresh instance. Typing in the address field requeries and rebinds the list on every change.
 */
package com.elvato.outdoormonit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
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

import com.elvato.adapter.PhotoValidateAdapter;
import com.elvato.adapter.ValidateInfoAdapter;
import com.elvato.dao.impl.OutdoormonitDaoImpl;
import com.elvato.entity.Outdoormonit;
import com.elvato.tools.SlidingMenu;
import com.elvato.util.SysApplication;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ValidateListActivity extends Activity {

	private Context context;
	private GridView valiGridView;
	private ImageView img_back;
	private Intent intent;
	private ImageView img_photo_back;
	private ImageView img_screen_back;
	/**
	 * Records currently bound to the list; each query replaces the whole list, and a new adapter
	 * is built around it.
	 */
	private List<Outdoormonit> MonitLists = new ArrayList<Outdoormonit>();
	private EditText et_padress;
	private TextView tv_title;
	private ValidateInfoAdapter verifyInfoAdapter;
	private PhotoValidateAdapter vadatper;
	private OutdoormonitDaoImpl monitdao;
	Outdoormonit outdoormonit;
	private View mainView;
	private ImageView img_send;
	private ImageView img_srceen;
	private View screenView;
	private ImageButton img_state;
	private CheckBox cb_mouth;
	private CheckBox cb_week;
	private CheckBox cb_year;
	private CheckBox cb_all;
	private CheckBox cb_datail_time;
	private String week;
	private String month;
	private int months;
	private int year;
	/**
	 * Set to "1" only by the status toggle, and to "0" by initstate or by the toggle's second
	 * click; OK reads it to choose between FailPhotoActivity and relaunching this screen.
	 */
	private String state=null;
	private Button bt_ok;
	private TextView tv_time;
	private String startTime;
	private String endTime;
	private String time;
	private ListView list_view;
	private ListAdapter adapter;
	SlidingMenu mSlidingMenu;
	private RelativeLayout layout_search;
	private Calendar mCalendar;
	private DatePickerDialog dialog;
	private DatePicker mDatePicker;
	/**
	 * Filter flags: "1" marks the chosen period and "0" the others after initstate; they travel as
	 * extras "a", "b" and "d", with state sent as "c".
	 */
	private String weekstate;
	private String monthstate;
	private String detailstate;
	private TextView tv_mouth;
	private TextView tv_week;
	private TextView tv_year;
	private TextView tv_detail_time;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_list);
		SysApplication.getInstance().addActivity(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Must be looked up before mainUI, which hands both inflated views to the sliding menu.
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		// 设置中间界面的宽度为手机屏幕的宽度
		mSlidingMenu.setAlignScreenWidth(dm.widthPixels);

		// mainUI inflates screenView and creates monitdao, so it has to run before screenUI and
		// before any query below.
		mainUI(); // 设置主界面

		screenUI(); // 设置右侧筛选界面

		valiGridView = (GridView) mainView.findViewById(R.id.main_gridview);

		intent = getIntent();
		// Extras are checked in the order a, b, c, d; the first that is non-null and not "0" wins,
		// so if several flags are set only the earliest one is applied.
		if (intent.getStringExtra("a") != null
				&& !intent.getStringExtra("a").contentEquals("0")) {
			cb_week.setChecked(true);
			weekstate = "1";
			img_photo_back.setVisibility(View.GONE);
			MonitLists = monitdao.querySeven("通过");
			vadatper = new PhotoValidateAdapter(context, MonitLists);// 初始化适配器并绑定在一起
			list_view.setAdapter(vadatper);
		} else if (intent.getStringExtra("b") != null
				&& !intent.getStringExtra("b").contentEquals("0")) {
			Log.e("bb", "1");
			cb_mouth.setChecked(true);
			monthstate = "1";
			img_photo_back.setVisibility(View.GONE);
			MonitLists = monitdao.queryThirty("通过");
			vadatper = new PhotoValidateAdapter(context, MonitLists);// 初始化适配器并绑定在一起
			list_view.setAdapter(vadatper);
		} else if (intent.getStringExtra("c") != null
				&& !intent.getStringExtra("c").contentEquals("0")) {
			// The status filter is not queried here; every extra is forwarded unchanged to
			// FailPhotoActivity.
			Intent in = new Intent(ValidateListActivity.this,
					FailPhotoActivity.class);
			in.putExtra("a", intent.getStringExtra("a"));
			in.putExtra("b", intent.getStringExtra("b"));
			in.putExtra("c", intent.getStringExtra("c"));
			in.putExtra("d", intent.getStringExtra("d"));
			in.putExtra("startTime", intent.getStringExtra("startTime"));
			in.putExtra("endTime", intent.getStringExtra("endTime"));
			in.putExtra("time", intent.getStringExtra("time"));
			startActivity(in);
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
			// A period passed in by a previous screen is reused; otherwise setTime derives the
			// current month and fills startTime, endTime and the tv_time label.
			if (startTime != null && endTime != null) {
				Log.e("logg", "ssss");
				MonitLists = monitdao.querydate(startTime, endTime, "通过");
			} else {
				// Calendar 类是一个抽象类，我们经常需要使用的是这个类的对象.Calendar.getInstance()可以获取一个这种对象
				mCalendar = Calendar.getInstance();
				// 为显示框赋值当前的时间
				int year = mCalendar.get(Calendar.YEAR);// 获取年
				// Calendar.MONTH is zero-based, which is what setTime expects.
				int month = mCalendar.get(Calendar.MONTH);// 获取月
				setTime(year, month);
				Log.e("logg", startTime + endTime);
				MonitLists = monitdao.querydate(startTime, endTime, "通过");
			}
			vadatper = new PhotoValidateAdapter(context, MonitLists);// 初始化适配器并绑定在一起
			list_view.setAdapter(vadatper);
		} else {
			// Reached when no flag is "1", as after cb_all or the back buttons; every record from
			// querystatetrue is shown.
			cb_all.setChecked(true);
			MonitLists = monitdao.querystatetrue();
			vadatper = new PhotoValidateAdapter(context, MonitLists);// 初始化适配器并绑定在一起
			list_view.setAdapter(vadatper);
		}
	}

	/**
	 * Resets every flag to "0" so that, once a checkbox listener sets its own flag, at most one
	 * flag is "1".
	 */
	public void initstate() {// 初始化状态
		weekstate = "0";
		monthstate = "0";
		detailstate = "0";
		state = "0";
	}

	private void mainUI() {
		monitdao = new OutdoormonitDaoImpl(context);
		// Both panels are inflated here; screenUI later looks up its widgets inside screenView.
		screenView = getLayoutInflater().inflate(R.layout.screen_view, null);
		mainView = getLayoutInflater().inflate(R.layout.photo_center, null);
		layout_search = (RelativeLayout) mainView
				.findViewById(R.id.layout_search);
		layout_search.setVisibility(View.VISIBLE);
		list_view = (ListView) mainView.findViewById(R.id.main_listview);
		list_view.setVisibility(View.VISIBLE);
		mSlidingMenu.setScreenView(screenView);
		mSlidingMenu.setCenterView(mainView);

		img_photo_back = (ImageView) mainView.findViewById(R.id.img_photo_back);
		img_photo_back.setVisibility(View.GONE);
		img_back = (ImageView) mainView.findViewById(R.id.img_back);
		img_back.setVisibility(View.VISIBLE);
		img_send = (ImageView) mainView.findViewById(R.id.img_photo_send);
		img_send.setBackgroundResource(R.drawable.ico_photo_add);
		tv_title = (TextView) mainView.findViewById(R.id.tv_title);
		tv_title.setText("监播验证");
		et_padress = (EditText) mainView.findViewById(R.id.et_padress);
		et_padress.addTextChangedListener(new NewTextWatcher());
		
		// Relaunches this screen with no extras, which falls through to the all-records branch of
		// onCreate.
		img_photo_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, ValidateListActivity.class);
				startActivity(in);
				finish();

			}
		});

		// Returns to MainActivity and finishes, so this screen does not stay on the back stack.
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, MainActivity.class);
				startActivity(in);
				finish();

			}
		});
		// Passes on the current filter flags and period. The flag of a filter the screen was
		// opened with is set again in onCreate; the others stay null until initstate.
		img_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, ImgFileListActivity.class);
				in.putExtra("a", weekstate);
				in.putExtra("b", monthstate);
				in.putExtra("c", state);
				in.putExtra("d", detailstate);
				in.putExtra("startTime", startTime);
				in.putExtra("endTime", endTime);
				in.putExtra("time", time);
				Log.e("abcd", time + startTime + endTime);
				startActivity(in);
				finish();
			}
		});

		img_srceen = (ImageView) mainView.findViewById(R.id.imag_screen);
		// Slides in the filter panel that was inflated as screenView.
		img_srceen.setOnClickListener(new View.OnClickListener() {

			@Override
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

		// OK acts on the flags left by the checkbox and toggle listeners below.
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the status toggle on, FailPhotoActivity opens on top and this screen stays;
				// otherwise this activity is relaunched with the flags and finished, so onCreate
				// applies the choice.
				if (state == "1") {
					Intent in = new Intent(ValidateListActivity.this,
							FailPhotoActivity.class);
					in.putExtra("a", weekstate);
					in.putExtra("b", monthstate);
					in.putExtra("c", state);
					in.putExtra("d", detailstate);
					in.putExtra("startTime", startTime);
					in.putExtra("endTime", endTime);
					in.putExtra("time", time);
					startActivity(in);
				} else {
					Intent in = new Intent(
							getApplicationContext(),
							com.elvato.outdoormonit.ValidateListActivity.class);
					in.putExtra("a", weekstate);
					in.putExtra("b", monthstate);
					in.putExtra("c", state);
					in.putExtra("d", detailstate);
					in.putExtra("startTime", startTime);
					in.putExtra("endTime", endTime);
					in.putExtra("time", time);
					Log.e("abcd", time + startTime + endTime);
					startActivity(in);
					finish();
				}
			}
		});
		
		// Like the other checkboxes, this one clears the filter flags; with none set, OK shows
		// all records.
		cb_all.setOnClickListener(new View.OnClickListener(){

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

		// Discards the panel's choices by relaunching this screen with no extras, which gives the
		// all-records view.
		img_screen_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(
						getApplicationContext(),
						com.elvato.outdoormonit.ValidateListActivity.class);
				startActivity(in);
				finish();
			}
		});
		
		img_state.setOnClickListener(new View.OnClickListener() {
			// Per-listener toggle state: true means the next click turns the status filter on.
			private boolean isIconChange = true;

			@Override
			public void onClick(View v) {
				if (isIconChange) {
					// Turning the status filter on clears the period flags and locks the
					// checkboxes greyed out, so no period flag can become "1" while it is on.
					initstate();
					state = "1";
					img_state.setBackgroundResource(R.drawable.ico_on);
					cb_week.setClickable(false);
					cb_week.setBackgroundColor(Color.parseColor("#C0C0C0"));
					cb_mouth.setClickable(false);
					cb_mouth.setBackgroundColor(Color.parseColor("#C0C0C0"));
					cb_all.setClickable(false);
					cb_all.setBackgroundColor(Color.parseColor("#C0C0C0"));
					cb_datail_time.setClickable(false);
					cb_datail_time.setBackgroundColor(Color.parseColor("#C0C0C0"));
					isIconChange = false;
				} else {
					// Turning it off re-enables the checkboxes but leaves the period flags at "0";
					// a checkbox must be tapped again, or OK shows all records.
					state = "0";
					img_state.setBackgroundResource(R.drawable.ico_off);
					isIconChange = true;
					cb_week.setClickable(true);
					cb_mouth.setClickable(true);
					cb_datail_time.setClickable(true);
					cb_all.setClickable(true);
					cb_mouth.setBackgroundColor(Color.parseColor("#f0f0f0"));
					cb_week.setBackgroundColor(Color.parseColor("#f0f0f0"));
					cb_all.setBackgroundColor(Color.parseColor("#f0f0f0"));
					cb_datail_time.setBackgroundColor(Color.parseColor("#f0f0f0"));
				}

			}

		});

		cb_week.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each checkbox listener clears all flags, sets its own and unchecks the others by
				// hand, which makes the checkboxes behave like radio buttons.
				initstate();
				weekstate = "1";
				cb_week.setChecked(true);
				cb_mouth.setChecked(false);
				cb_datail_time.setChecked(false);
				cb_all.setChecked(false);
				cb_datail_time.setChecked(false);
				// The month label is only shown for the picked-month filter.
				tv_time.setVisibility(View.GONE);
			}
		});
		
		cb_mouth.setOnClickListener(new View.OnClickListener() {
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
		
		cb_datail_time.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				initstate();
				detailstate = "1";
				cb_datail_time.setChecked(true);
				cb_week.setChecked(false);
				cb_mouth.setChecked(false);
				cb_all.setChecked(false);
				// Shows the month label; tapping it opens the picker that sets startTime and
				// endTime. If no month is picked, they may still be null, and onCreate then falls
				// back to the current month.
				tv_time.setVisibility(View.VISIBLE);
			}
		});
		
		tv_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	// 弹出时间选择框
	@SuppressWarnings("deprecation")
	public void showDialog() {
		// Calendar 类是一个抽象类，我们经常需要使用的是这个类的对象.Calendar.getInstance()可以获取一个这种对象
		mCalendar = Calendar.getInstance();

		// 为显示框赋值当前的时间
		int year = mCalendar.get(Calendar.YEAR);// 获取年

		int month = mCalendar.get(Calendar.MONTH);// 获取月

		int day = mCalendar.get(Calendar.DAY_OF_MONTH);// 获取天，DAY_OF_MONTH
														// 才是月中的天数，DAY_OF_YEAR
														// 是一年中的天数。

		dialog = new DatePickerDialog(this, 0, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int d) {
				// Only year and month are used; the day is ignored, in line with the hidden day
				// spinner.
				setTime(year, monthOfYear);
			}
		}, year, month, day);
		/**
		 * 更改默认日历弹窗样式
		 */
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// findDatePicker runs after show() because the dialog builds its view tree when it is
		// shown.
		dialog.show();
		/**
		 * 通过类获取DatePicker的对象
		 */
		mDatePicker = findDatePicker((ViewGroup) dialog.getWindow()
				.getDecorView());
		// If no DatePicker is found, the dialog keeps its day column.
		if (mDatePicker != null) {
			/**
			 * 隐藏DatePicker中的日，只保留年和月
			 */
			hintPicker(mDatePicker);
		}
	}

	/**
	 * month is zero-based, as from Calendar or the picker. For example, month 2 gives shownMonth
	 * 3, startMonth "03", endMonth "04", time "Y年3月", startTime "Y-03" and endTime "Y-04". The
	 * shown label uses the unpadded month, while both bounds are padded to two digits.
	 */
	private void setTime(int year, int month) {
		Log.e("logg", year + ""); 
		String startMonth;
		String endMonth;
		int shownMonth = month + 1;
		// 月份补足两位
		if (shownMonth < 10) {
			startMonth = "0" + shownMonth;
		} else {
			startMonth = String.valueOf(shownMonth);
		}
		// endMonth is padded from its own value, so month 8 (shown as 9) gives startMonth "09" and
		// endMonth "10".
		if (shownMonth + 1 < 10) {
			endMonth = "0" + (shownMonth + 1);
		} else {
			endMonth = String.valueOf(shownMonth + 1);
		}

		time = year + "年" + shownMonth + "月";
		// setStart and setend also assign these fields themselves; the assignments here store the
		// same strings.
		startTime = setStart(year, startMonth);
		endTime = setend(year, endMonth);
		tv_time.setText(time);
	}

	/**
	 * 如何找到日历类
	 */
	public DatePicker findDatePicker(ViewGroup group) {
		// Depth-first search of the view tree; returns the first DatePicker met in child order, or
		// null when group is null or contains none.
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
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

	/**
	 * 隐藏DatePicker的日历
	 * 
	 * @param mdp
	 */
	public void hintPicker(DatePicker mdp) {
		// 获取DatePicker中的day对象，再把他隐藏就行了，其他的view同样道理
		Class<?> c = mdp.getClass();
		try {
			Field fd;
			Field fm;
			// The day and month spinners sit in private fields whose names differ on
			// ICE_CREAM_SANDWICH and later, so the field names are chosen by SDK level and read
			// through reflection.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				fd = c.getDeclaredField("mDaySpinner");
				fm = c.getDeclaredField("mMonthSpinner");
			} else {
				fd = c.getDeclaredField("mDayPicker");
				fm = c.getDeclaredField("mMonthPicker");
			}
			fd.setAccessible(true);
			fm.setAccessible(true);
			// Any reflection failure is caught below and only logged, which leaves the picker
			// showing its day column.
			View vd = (View) fd.get(mdp);
			View vm = (View) fm.get(mdp);
			vd.setVisibility(View.GONE);
			vm.setVisibility(View.VISIBLE);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds "year-month" and stores it in startTime as well as returning it; for example, year Y
	 * with "03" gives "Y-03".
	 */
	public String setStart(int year, String month) {
		startTime = year + "-" + month;
		return startTime;
	}

	/**
	 * Same as setStart but for endTime; for example, year Y with "04" gives "Y-04".
	 */
	public String setend(int year, String month2) {
		endTime = year + "-" + month2;
		return endTime;
	}

	/**
	 * On each text change, runs a new address query with the "通过" status and binds a fresh
	 * adapter, so one query runs per keystroke; the before and after callbacks do nothing.
	 */
	class NewTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (et_padress.getText() != null) {
				String adress = et_padress.getText().toString();
				MonitLists = monitdao.queryadres(adress, "通过");// 初始化adapt数据
				vadatper = new PhotoValidateAdapter(context, MonitLists);// 初始化适配器并绑定在一起
				list_view.setAdapter(vadatper);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
	
	/**
	 * Paired with the call in onResume so the analytics agent can track this screen's session.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 统计
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计
	}
}
