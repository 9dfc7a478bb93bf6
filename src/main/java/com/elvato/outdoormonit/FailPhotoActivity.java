/*
 * Shows the records from querystatefalse in a grid through ValidateInfoAdapter. The back image
 * returns to ValidateListActivity, and intentput copies the query extras from the intent that
 * started this screen.
 */
package com.elvato.outdoormonit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;

import com.elvato.adapter.ValidateInfoAdapter;
import com.elvato.dao.impl.OutdoormonitDaoImpl;
import com.elvato.entity.Outdoormonit;

import java.util.ArrayList;
import java.util.List;

public class FailPhotoActivity extends Activity {
	private Context context;
	private Intent intent;
	private OutdoormonitDaoImpl monitdao;
	private List<Outdoormonit> MonitLists = new ArrayList<Outdoormonit>();
	private GridView valiGridView;
	private ValidateInfoAdapter verifyInfoAdapter;
	private ImageView image_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fail_photo);
		context = this;
		monitdao = new OutdoormonitDaoImpl(context);
		valiGridView = (GridView) findViewById(R.id.main_gridview);
		// Loaded once in onCreate; the grid isn't refreshed while the screen stays open.
		MonitLists = monitdao.querystatefalse();
		// Kept in a field because intentput reads the extras later, when the back image is
		// clicked.
		intent = getIntent();
		verifyInfoAdapter = new ValidateInfoAdapter(context, MonitLists);
		valiGridView.setAdapter(verifyInfoAdapter);
		image_back = (ImageView) findViewById(R.id.fail_image_back);
		image_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(FailPhotoActivity.this,
						ValidateListActivity.class);
				intentput(in);
				startActivity(in);
				finish();
			}
		});
	}

	// 把收到的查询条件转给目标Intent
	public void intentput(Intent intent) {
		// Copies the six keys one by one; a key missing from the incoming intent is passed on as
		// null.
		intent.putExtra("a", this.intent.getStringExtra("a"));
		intent.putExtra("b", this.intent.getStringExtra("b"));
		intent.putExtra("d", this.intent.getStringExtra("d"));
		intent.putExtra("startTime", this.intent.getStringExtra("startTime"));
		intent.putExtra("endTime", this.intent.getStringExtra("endTime"));
		intent.putExtra("time", this.intent.getStringExtra("time"));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fail_photo, menu);
		// Returning true shows the menu inflated from fail_photo.
		return true;
	}

}
