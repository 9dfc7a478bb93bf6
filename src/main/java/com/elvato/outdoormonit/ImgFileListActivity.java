/*
 * Lists the files that GetPhoto reports for the public Downloads folder, showing each entry's
 * "name". A tap opens ValidateActivity with that entry's "path" as "picturePath" and then closes
 * this screen. The intent that started this list is copied whole into the new one, so every extra
 * given to the list also reaches the validation screen.
 */
package com.elvato.outdoormonit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elvato.util.GetPhoto;
import com.elvato.util.SysApplication;

import java.util.List;
import java.util.Map;

/**
 * 选择下载目录中收到的照片进行验证
 */
public class ImgFileListActivity extends Activity {
	private Intent intentget;
	private List<Map<String, Object>> listItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_img_file_list);
		SysApplication.getInstance().addActivity(this);
		intentget = getIntent();
		// Built once in onCreate, and the click handler looks entries up in this same list by
		// position, so the adapter rows and the lookup match only while the list is left
		// unchanged.
		listItems = new GetPhoto().getPhotoListItems(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
		ListView list = (ListView) findViewById(R.id.list_img_file);
		list.setAdapter(new SimpleAdapter(this, listItems,
				android.R.layout.simple_list_item_1, new String[] { "name" },
				new int[] { android.R.id.text1 }));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(ImgFileListActivity.this, ValidateActivity.class);
				// 筛选条件原样转给验证页面，返回时再交回清单
				in.putExtras(intentget);
				in.putExtra("picturePath", (String) listItems.get(position).get("path"));
				startActivity(in);
				// Finishing takes the list off the back stack, so backing out of the validation
				// screen does not land here again.
				finish();
			}
		});
	}
}
