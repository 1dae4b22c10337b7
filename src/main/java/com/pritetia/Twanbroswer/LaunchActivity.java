/*
 * A splash screen that opens the system database once per process, loads the launch ad row into
 * DataValue and keeps any link the app was started with. It then either shows the ad or goes
 * straight to HomeActivity. While the ad is shown, either a tap or a timer posted on launchHandler
 * calls jumpToHome, and isJumped makes only the first of these start the home screen. The link in
 * DataValue.pushUrl, possibly replaced by the ad's openurl, reaches HomeActivity as the intent
 * data.
 */
package com.pritetia.Twanbroswer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pritetia.Twanbroswer.db.DBSystemUtil;
import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.pritetia.Twanbroswer.model.DataValue;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/** 启动页面：打开系统数据库，读取开屏广告，到期则展示，然后进入首页 **/
public class LaunchActivity extends Activity {

	/**
	 * Being static, it resets only when the process starts again.
	 */
	private static Boolean isSystemDbOpened = false;//系统数据库每个进程只打开一次：再次启动时首页的保存线程可能还在写
	private Boolean isJumped = false;//标记是否已进入首页
	/**
	 * Created while the activity is built on the main thread, so jumpRunnable runs on the main
	 * looper.
	 */
	private Handler launchHandler = new Handler();
	private Runnable jumpRunnable = new Runnable() {
		@Override
		public void run() {
			jumpToHome();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_launch);

		//打开系统数据库
		if (!isSystemDbOpened) {
			DBSystemUtil.getInstance(this).open();
			isSystemDbOpened = true;
		}
		//读取开屏广告
		DataValue.getInstance().launchAdData = DBUserRecordHelper.getInstance(this).readDataFromLaunchAdTable();
		//启动时带来的推送链接
		DataValue.getInstance().pushUrl = getIntent().getDataString();

		if (!showLaunchAd(DataValue.getInstance().launchAdData)) {
			jumpToHome();
		}
	}

	//展示开屏广告，不该展示时返回false
	private Boolean showLaunchAd(HashMap<String, Object> adData) {
		// An empty map means the table has no row.
		if (adData == null || adData.size() == 0) {
			return false;
		}
		// Every key read here must be present: unboxing a null value throws.
		int ison = (Integer) adData.get("ison");
		int counts = (Integer) adData.get("counts");
		final int nowCount = (Integer) adData.get("nowCount");
		int showTime = (Integer) adData.get("showTime");
		// The times are stored as Integer seconds and widened to long so they can be compared with
		// now.
		long startTime = (Integer) adData.get("startTime");
		long endTime = (Integer) adData.get("endTime");
		byte[] picData = (byte[]) adData.get("picurl");
		final String openurl = (String) adData.get("openurl");
		long now = System.currentTimeMillis() / 1000;//unix 秒

		// The ad shows only when it is switched on, has been shown fewer than counts times, and
		// now lies within startTime to endTime inclusive. For example, with counts 3, a nowCount
		// of 2 shows it once more and a nowCount of 3 does not.
		if (ison != 1 || nowCount >= counts || now < startTime || now > endTime
				|| picData == null || picData.length == 0) {
			return false;
		}
		// Bytes that cannot be decoded give null, and the screen then goes straight to the home
		// screen.
		Bitmap bitmap = BitmapFactory.decodeByteArray(picData, 0, picData.length);
		if (bitmap == null) {
			return false;
		}

		ImageView adImageView = (ImageView) findViewById(R.id.launch_ad_imageview);
		adImageView.setImageBitmap(bitmap);
		adImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击广告：在首页打开广告链接
				if (openurl != null && openurl.length() != 0) {
					DataValue.getInstance().pushUrl = openurl;
				}
				jumpToHome();
			}
		});
		//记录展示次数
		DBUserRecordHelper.getInstance(this).updateNowCountOfLaunchAdTable(nowCount + 1);
		// showTime is in seconds; for example, 3 posts jumpRunnable 3000 ms later.
		launchHandler.postDelayed(jumpRunnable, showTime * 1000);
		return true;
	}

	//进入首页（只进行一次）
	private void jumpToHome() {
		// Both the tap and the timer can call this, and only the first one gets past this check.
		if (isJumped) {
			return;
		}
		isJumped = true;
		launchHandler.removeCallbacks(jumpRunnable);
		Intent intent = new Intent(this, HomeActivity.class);
		if (DataValue.getInstance().pushUrl != null) {//已在运行的首页(singleTask)只经 onNewIntent 收到链接
			intent.setData(Uri.parse(DataValue.getInstance().pushUrl));
		}
		startActivity(intent);
		// Finishing removes the splash screen, so the back key on the home screen does not return
		// here.
		finish();
	}

	//umeng
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving by the back key during the ad must not open the home page later.
		launchHandler.removeCallbacks(jumpRunnable);
	}
}
