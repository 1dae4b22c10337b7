/*
 * Checks sharing from the menu and the JavaScript bridge that HomeActivity registers on its
 * WebView. shareFromMenu unwraps the chooser to its SEND intent. bridge() fetches the registered
 * object by name, and call() invokes its methods reflectively with String arguments, the way page
 * script would. The bridge answers only after onPageStarted has reported a vendor page, so tests
 * reach it through openVendorPage or openSiteLink. tearDown clears the hooks set on UMShareAPI and
 * WXAPIFactory, so a profile or pay answer does not carry into the next test.
 */
package com.pritetia.Twanbroswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.pritetia.Twanbroswer.db.DBSystemUtil;
import com.pritetia.Twanbroswer.multiple_widget.MenuItemButton;
import com.pritetia.Twanbroswer.system.SystemInfo;
import com.pritetia.Twanbroswer.weibo.WBShareActivity;
import com.pritetia.Twanbroswer.wxapi.WXEntryActivity;
import com.pritetia.Twanbroswer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Share, the page's JavaScript bridge, WeChat login and pay through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndWeChatTest {
	/**
	 * Holds every field the pay call requires; one test removes a field by renaming sign.
	 */
	private static final String PAY = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"package\":\"Sign=WXPay\","
			+ "\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}";
	private static final String VENDOR_PAGE = "http://m.browser-vendor.example/gift.php";

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		UMShareAPI.setProfileForTest(null);
		WXAPIFactory.setPayAnswerForTest(-1);
	}

	@Test
	public void menuShareHandsTheOpenPageToTheChooser() throws Exception {
		HomeActivity home = openSiteLink();
		Intent send = shareFromMenu(home);
		// The shared text is the first site link from the database, and the subject is the
		// WebView's title.
		assertEquals(siteLink(home), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(home.m_webView.getTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void shareWithoutAShownPageHandsTheAppItself() throws Exception {
		HomeActivity home = TestSupport.startHome();
		assertApp(shareFromMenu(home));
		home = openSiteLink();
		// Going home hides the page, so sharing falls back to the app's own subject and link even
		// though a WebView still exists.
		home.toolBar.homeBt.performClick();
		assertApp(shareFromMenu(home));
	}

	@Test
	public void pageBridgeStartsGamesGivesTheDeviceIdAndCopiesGiftCodes() throws Exception {
		HomeActivity home = openVendorPage();
		Object bridge = bridge(home);
		call(bridge, "startH5GameOnAndroid", "http://game.example.com/play");
		// The game screen's start is only seen after the posted work has run.
		TestSupport.idle();
		Intent game = shadowOf(home).getNextStartedActivity();
		assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("http://game.example.com/play", game.getStringExtra("h5game_url"));
		// The device ID the bridge returns is the pseudo ID from SystemInfo.
		assertEquals(SystemInfo.getUniquePseudoID(), call(bridge, "getMobileGameGiftOnAndroid"));
		assertEquals(true, call(bridge, "receiveMobileGameGiftCodeOnAndroid", "GIFT-7"));
		ClipboardManager clip = home.getSystemService(ClipboardManager.class);
		assertEquals("GIFT-7", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void weChatLoginFailsWithoutAnAccountAndHandsAGivenProfileToThePage() throws Exception {
		HomeActivity home = openVendorPage();
		Object bridge = bridge(home);
		// With no profile set, login fails with a toast and the page is left as loaded.
		call(bridge, "loginWeiXinOnAndroid", "e1");
		assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals(VENDOR_PAGE, shadowOf(home.m_webView).getLastLoadedUrl());

		UMShareAPI.setProfileForTest(Collections.singletonMap("openid", "o1"));
		call(bridge, "loginWeiXinOnAndroid", "e2");
		// The profile map's toString and the caller's token are passed to onCallAppLoginAndroid as
		// two quoted strings.
		assertEquals("javascript:onCallAppLoginAndroid(\"{openid=o1}\",\"e2\")", shadowOf(home.m_webView).getLastLoadedUrl());
	}

	@Test
	public void weChatPayRefusesBadParametersAndTellsThePageTheAnswer() throws Exception {
		HomeActivity home = openVendorPage();
		Object bridge = bridge(home);
		// An empty object is refused as empty and one lacking sign as incomplete, and neither
		// starts any screen.
		call(bridge, "payWeiXinOnAndroid", "{}");
		assertEquals("微信支付参数为空", ShadowToast.getTextOfLatestToast());
		call(bridge, "payWeiXinOnAndroid", PAY.replace("\"sign\"", "\"sig\""));
		assertEquals("微信支付参数不全", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// With the default answer of -1 the pay screen reports failure to the page and finishes;
		// an answer of 0 reports success.
		call(bridge, "payWeiXinOnAndroid", PAY);
		assertTrue(answerPay(home).isFinishing());
		assertEquals("微信支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("javascript:onCallAppPayAndroid(\"fail\")", shadowOf(home.m_webView).getLastLoadedUrl());

		WXAPIFactory.setPayAnswerForTest(0);
		call(bridge, "payWeiXinOnAndroid", PAY);
		answerPay(home);
		assertEquals("javascript:onCallAppPayAndroid(\"success\")", shadowOf(home.m_webView).getLastLoadedUrl());
	}

	@Test
	public void pageBridgeAnswersOnlyTheVendorsOwnPages() throws Exception {
		HomeActivity home = openSiteLink();
		WebViewClient client = shadowOf(home.m_webView).getWebViewClient();
		// A non-vendor page start closes the bridge: the ID is null, the copy returns false,
		// nothing reaches the clipboard and login and pay do nothing; a vendor page start reopens
		// the same object.
		client.onPageStarted(home.m_webView, siteLink(home), null);
		Object bridge = bridge(home);
		assertNull(call(bridge, "getMobileGameGiftOnAndroid"));
		assertEquals(false, call(bridge, "receiveMobileGameGiftCodeOnAndroid", "GIFT-7"));
		assertFalse(home.getSystemService(ClipboardManager.class).hasPrimaryClip());
		call(bridge, "loginWeiXinOnAndroid", "e1");
		call(bridge, "payWeiXinOnAndroid", PAY);
		assertNull(ShadowToast.getLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		client.onPageStarted(home.m_webView, VENDOR_PAGE, null);
		assertEquals(SystemInfo.getUniquePseudoID(), call(bridge, "getMobileGameGiftOnAndroid"));
	}

	@Test
	public void weChatAndWeiboCallbackScreensAreDeclaredAndStart() throws Exception {
		for (Class<? extends Activity> screen : Arrays.asList(WXEntryActivity.class, WBShareActivity.class)) {
			Context app = RuntimeEnvironment.getApplication();
			// getActivityInfo throws NameNotFoundException when the screen is not declared, and
			// each screen must finish by itself on start.
			app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0);
			assertTrue(Robolectric.buildActivity(screen).setup().get().isFinishing());
		}
	}

	private static HomeActivity openSiteLink() {
		HomeActivity home = TestSupport.startHome();
		((View) home.wordNavigate.findViewWithTag(0)).performClick();
		return home;
	}

	/** A page of the vendor's own site, as the WebView reports its start. */
	private static HomeActivity openVendorPage() {
		HomeActivity home = TestSupport.startHome();
		home.loadWebview(VENDOR_PAGE);
		// The page start is reported by calling the client the home registered, since the bridge
		// checks the started URL.
		shadowOf(home.m_webView).getWebViewClient().onPageStarted(home.m_webView, VENDOR_PAGE, null);
		return home;
	}

	private static String siteLink(HomeActivity home) {
		return (String) DBSystemUtil.getInstance(home).queryWebsiteNavigationTable().get(0).get("link");
	}

	private static Intent shareFromMenu(HomeActivity home) {
		home.toolBar.menuBt.performClick();
		findMenuItem(home.bMenu, "分享").performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	private static void assertApp(Intent send) {
		assertEquals("天玩浏览器——最好玩的手机浏览器", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://m.browser-vendor.example", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Depth-first search for the first MenuItemButton whose name text equals name; returns null
	 * when none matches.
	 */
	private static View findMenuItem(View view, String name) {
		if (view instanceof MenuItemButton && ((MenuItemButton) view).name.getText().toString().equals(name)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findMenuItem(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Object bridge(HomeActivity home) {
		return shadowOf(home.m_webView).getJavascriptInterface("XiaotuH5GameOnAndroid");
	}

	/**
	 * Every bridge method takes only Strings, so the signature is built from the argument count;
	 * setAccessible lets invoke reach a public method declared on a non-public class.
	 */
	private static Object call(Object bridge, String name, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method method = bridge.getClass().getMethod(name, types);
		method.setAccessible(true);
		return method.invoke(bridge, (Object[]) args);
	}

	/** WeChat's answer: the screen the stand-in started, run as the system would. */
	private static WXPayEntryActivity answerPay(HomeActivity home) {
		Intent answer = shadowOf(home).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// resolveActivity confirms that the started intent matches a declared activity before the
		// screen is built from it.
		assertNotNull(home.getPackageManager().resolveActivity(answer, 0));
		return Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
	}
}
