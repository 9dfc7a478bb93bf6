/*
 * Lets the user pick photo records and mail them as attachments. Records from querystatenull fill
 * a checkable list whose checked state lives in a static map on ChoosePhotoAdatper, keyed by list
 * index. The select-all box writes every index; the send button reads them back and sends the
 * checked records' files through an ACTION_SEND_MULTIPLE chooser. Chooseback returns to
 * PhotoListActivity and forwards the query extras this screen received.
 */
package com.elvato.outdoormonit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;

import com.elvato.adapter.ChoosePhotoAdatper;
import com.elvato.dao.impl.OutdoormonitDaoImpl;
import com.elvato.entity.Outdoormonit;
import com.elvato.util.SysApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChooseActivity extends Activity {
	private Context context;
	private Outdoormonit monit;
	private OutdoormonitDaoImpl monitdao;
	private boolean hasChecked[];
	private ChoosePhotoAdatper adatper;
	Intent intentget;
	CheckBox select_all;
	Button button_ema;
	ListView list_choose;
	List<Outdoormonit> OutdoormonitList = new ArrayList<Outdoormonit>();
	private List<Outdoormonit> MonitLists = new ArrayList<Outdoormonit>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose);
		SysApplication.getInstance().addActivity(this);
		intentget = getIntent();
		monitdao = new OutdoormonitDaoImpl(context);
		list_choose = (ListView) findViewById(R.id.list_photo_choose);
		// List index i here is key i in the adapter's selection map, so both must keep the same
		// order and size.
		MonitLists = monitdao.querystatenull();
		adatper = new ChoosePhotoAdatper(context, MonitLists);
		list_choose.setAdapter(adatper);
		select_all = (CheckBox) findViewById(R.id.cb_select);
		select_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Sets keys 0..size-1 to the box's new state. The map is static on the adapter, so
				// the change is shared beyond this activity.
				if (isChecked) {
					for (int i = 0; i < MonitLists.size(); i++) {
						adatper.notifyDataSetChanged();
						ChoosePhotoAdatper.getIsSelected().put(i, true);
					}
				} else {
					for (int i = 0; i < MonitLists.size(); i++) {
						adatper.notifyDataSetChanged();
						ChoosePhotoAdatper.getIsSelected().put(i, false);
					}
				}
			}
		});
	}

	// 返回
	public void Chooseback(View v) {
		Intent in = new Intent(context, PhotoListActivity.class);
		// Passes the six extras through unchanged so PhotoListActivity can rebuild its query; an
		// extra that is absent is passed on as null.
		in.putExtra("a", intentget.getStringExtra("a"));
		in.putExtra("b", intentget.getStringExtra("b"));
		in.putExtra("d", intentget.getStringExtra("d"));
		in.putExtra("startTime", intentget.getStringExtra("startTime"));
		in.putExtra("endTime", intentget.getStringExtra("endTime"));
		in.putExtra("time", intentget.getStringExtra("time"));
		startActivity(in);
		finish();
	}

	public void ChooseOncick(View v) {
		/* 设置intent的Action等于ACTION_SEND_MULTIPLE */
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		/* 当向邮件发送超过1条时，添加附件采用的是ArrayList */
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (int i = 0; i < MonitLists.size(); i++) {
			monit = MonitLists.get(i);
			String photoList;
			// The map holds Boolean values unboxed here, so every index from 0 to size-1 needs an
			// entry.
			if (ChoosePhotoAdatper.getIsSelected().get(i)) {
				photoList = monit.getPath() + "";
			} else {
				photoList = "";
			}
			Log.e("photolist", photoList);

			/* 向imageUris添加附件 */
			if (ChoosePhotoAdatper.getIsSelected().get(i)) {
				imageUris.add(Uri.parse("file://" + photoList));
			}
		}
		Log.e("imageurl", imageUris.toString());

		/* 添加附件 */
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		/* 设置附件的类型为图片 */
		intent.setType("image/*");

		/* 当向邮件发送超过1条时,使用message/rfc822 */
		intent.setType("message/rfc822");

		/* 发送附件并选择one */
		startActivity(Intent.createChooser(intent, "Choose Email Client"));
		// Finishes right after the chooser opens, so the user doesn't come back to this selection.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = false;
		/* 按下返回键 */
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			/* 结束当前的Activity */
			Intent in = new Intent(context, PhotoListActivity.class);
			startActivity(in);
			finish();
			retVal = true;
		} else {
			/* 调用默认行为 */
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ChooseActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ChooseActivity.this);
	}
}
