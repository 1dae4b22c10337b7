/*
 * Receives Weibo share callbacks; all its behaviour comes from the Umeng base activity.
 */
package com.pritetia.Twanbroswer.weibo;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
