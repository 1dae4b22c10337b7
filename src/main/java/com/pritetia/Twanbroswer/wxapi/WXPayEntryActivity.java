/*
 * Receives payment callbacks from the WeChat SDK and passes the result to the HomeActivity
 * registered with setActivity. Every launch or new intent goes to handleIntent, which calls onReq
 * or onResp, and both of these finish the screen, so it stays open only for the callback. The
 * registered activity stays in a static field until it is replaced.
 */
package com.pritetia.Twanbroswer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.model.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页面。The class name and wxapi package follow the WeChat callback convention, so
 * renaming or moving this class breaks that lookup.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static HomeActivity payActivity;//发起支付的页面
	private IWXAPI api;

	//保存发起支付的页面，支付结果回传给它（flag 未使用）
	public static void setActivity(HomeActivity activity, int flag) {
		payActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.wxAppId, true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the intent now being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	//支付结果：0成功，-1失败，-2取消
	@Override
	public void onResp(BaseResp resp) {
		if (payActivity != null) {
			// errCode is passed on unchanged, and with no registered page the result is dropped.
			payActivity.sendPayResultToTwan(resp.errCode);
		}
		finish();
	}
}
