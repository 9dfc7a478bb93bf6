/*
 * Main menu: each of the three handlers takes the clicked View and starts one screen (camera,
 * photo list or validation list) on top of the menu, which stays open beneath it; MainActivityTest
 * checks each button against its screen.
 */
package com.elvato.outdoormonit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.elvato.util.SysApplication;

/**
 * 主菜单：拍照、照片清单、监播验证
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Registers with the process-wide SysApplication list, as the other screens do.
		SysApplication.getInstance().addActivity(this);
	}

	public void camera(View v) {
		startActivity(new Intent(this, CameraActivity.class));
	}

	public void photoList(View v) {
		startActivity(new Intent(this, PhotoListActivity.class));
	}

	public void validateList(View v) {
		startActivity(new Intent(this, ValidateListActivity.class));
	}
}
