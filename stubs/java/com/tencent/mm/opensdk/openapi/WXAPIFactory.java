/**
 * 替身：微信 SDK 的 WXAPIFactory。微信和微信支付不在这里，所以 sendReq(PayReq) 像微信一样回答“未支付”：
 * 打开本应用的 <包名>.wxapi.WXPayEntryActivity，handleIntent 回答错误码 -1（ERR_COMM）；
 * 回答的总是替身自己的码，不取 intent 里的值：只有测试自己调用 setPayAnswerForTest 才能让它回答别的码（0 = 已支付）。
 * Stand-in for the WeChat SDK's factory; WeChat Pay is not here, so a pay request is answered unpaid (-1).
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
	// 标出 WXPayEntryActivity 收到的 intent 是支付的回答
	static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	private static int payAnswer = -1;

	// 只给测试用：sendReq(PayReq) 之后回答的错误码（默认 -1）
	public static void setPayAnswerForTest(int errCode) {
		payAnswer = errCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StubWXAPI(context);
	}

	private static class StubWXAPI implements IWXAPI {
		private Context context;

		StubWXAPI(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			Log.d("IWXAPI", "registerApp " + appId);
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_ERR_CODE, payAnswer);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = payAnswer;
			handler.onResp(resp);
			return true;
		}
	}
}
