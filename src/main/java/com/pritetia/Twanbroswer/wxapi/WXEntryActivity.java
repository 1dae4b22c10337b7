/*
 * Receives WeChat callbacks; all its behaviour comes from the Umeng base activity.
 */
package com.pritetia.Twanbroswer.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
