/*
 * Hosts the browser's home screen: a two-page pager (home widgets and a desktop-bookmark grid)
 * under a search bar and toolbar, with a WebView created on demand inside home_blow_view whenever
 * a URL is loaded. On creation it gathers device, channel and first-launch data, then posts one
 * service request whose JSON response refreshes banners, site navigation and H5 games (views
 * directly, database on worker threads), stores launch-ad data and may offer an update.
 * loadWebview turns typed text into a URL or a search, and the WebView's clients keep the search
 * bar, progress bar and history in step with the page. A JavaScript bridge lets pages on the
 * vendor's host start WeChat login and payment, whose results return to the page through
 * javascript: calls. Child activities are started with request codes and routed back in
 * onActivityResult, and multi-window state is swapped through the shared DataValue singleton.
 */
package com.pritetia.Twanbroswer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pritetia.Twanbroswer.adapter.DeskBookmarkAdapter;
import com.pritetia.Twanbroswer.adapter.ViewPagerAdapter;
import com.pritetia.Twanbroswer.db.DBSystemUtil;
import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.pritetia.Twanbroswer.layout.BMenu;
import com.pritetia.Twanbroswer.layout.BannersView;
import com.pritetia.Twanbroswer.layout.H5GameView;
import com.pritetia.Twanbroswer.layout.SearchBar;
import com.pritetia.Twanbroswer.layout.SearchRecordView;
import com.pritetia.Twanbroswer.layout.Service58View;
import com.pritetia.Twanbroswer.layout.ToolBar;
import com.pritetia.Twanbroswer.layout.WebsiteNavigation;
import com.pritetia.Twanbroswer.model.Constants;
import com.pritetia.Twanbroswer.model.DataUtils;
import com.pritetia.Twanbroswer.model.DataValue;
import com.pritetia.Twanbroswer.net.HttpUtil;
import com.pritetia.Twanbroswer.system.AppUtil;
import com.pritetia.Twanbroswer.system.RegularExpressionOfUrl;
import com.pritetia.Twanbroswer.system.ScreenShotUtil;
import com.pritetia.Twanbroswer.system.SystemInfo;
import com.pritetia.Twanbroswer.system.SystemSetting;
import com.pritetia.Twanbroswer.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity{
	/**
	 * Appended to the app's files directory to form the path MyWebView uses for both its app cache
	 * and its database storage.
	 */
	private final static String APP_CACHE_DIRNAME = "/webcache";
	static int touchWebviewCount=0;
	GridView bookmarkGV;
	/**
	 * Passed as the SharedPreferences name in onCreate, where the first-launch flag is kept.
	 */
	private static final String SHARE_APP_TAG = null;
	/**
	 * Push registration id read in onCreate and sent as the devicetoken query value of the service
	 * request.
	 */
	private String device_token;
	/**
	 * Pseudo device id sent as the user query value and also returned to vendor pages by the
	 * bridge's getMobileGameGiftOnAndroid.
	 */
	private String device_UUID;
    /**
     * Pending file-upload callback: set by the openFileChooser overloads, completed with the
     * chosen Uri (or null) and cleared in onActivityResult.
     */
    ValueCallback<Uri> mUploadMessage;
	private ViewPager mainViewPager;
	private ViewPagerAdapter mvpAdapter;
	/**
	 * Request guards where 0 means idle and 1 means the request is in flight; the runnable only
	 * sends when all four are 0. A section's flag goes back to 0 when its data is applied or when
	 * the response handler throws, and only the banners, navigation and H5-game flags are reset on
	 * those paths.
	 */
	public int request_banners_flag,request_h5Game_flag,request_wordNavigate_flag,request_launchAd_flag;
	/**
	 * Inflated in onCreate; viewpage_home holds the home widgets found by
	 * sendActivityToOtherClass, viewpage_mark holds the bookmark grid.
	 */
	private View viewpage_home,viewpage_mark;
    //微信api对象
    private IWXAPI wxapi;
    //分享回调
    private UMShareListener umShareListener = new UMShareListener() {
		@Override
        public void onStart(SHARE_MEDIA platform) {
        }

        // Reports success with the platform enum's text in the toast, for example "WEIXIN 分享成功".
        @Override
        public void onResult(SHARE_MEDIA platform) {
        	Log.d("plat", "platform"+platform);
        	Toast.makeText(HomeActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(HomeActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            // The throwable can be absent, so it is only logged when present.
            if(t!=null){
            	Log.e("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(HomeActivity.this, platform + " 分享取消", Toast.LENGTH_SHORT).show();
        }
	};
    /**
     * Opaque string the page passed to loginWeiXinOnAndroid; held here until the auth callback can
     * echo it back with the profile data.
     */
    private String loginExt = null;
	    /**登录监听**/
	private UMAuthListener umAuthListener = new UMAuthListener() {
	    @Override
	    public void onStart(SHARE_MEDIA platform) {

	    }

	    @Override
	    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
	    	// Only WeChat with action code 2 reaches the page; other completions of the same
	    	// listener, such as the deleteOauth call in wxLogin, are ignored.
	    	if(platform == SHARE_MEDIA.WEIXIN && action == 2){
                Toast.makeText(HomeActivity.this.getApplicationContext(), "微信登录成功", Toast.LENGTH_SHORT).show();
                // Both arguments go through JSONObject.quote so they become valid JS string
                // literals; a map like {a=b} with ext "x" yields
                // javascript:onCallAppLoginAndroid("{a=b}","x"), and a null ext becomes the text
                // "null".
                m_webView.loadUrl("javascript:onCallAppLoginAndroid("+ JSONObject.quote(String.valueOf(data)) +","+ JSONObject.quote(String.valueOf(loginExt)) +")");
	    	}
	    }

	    @Override
	    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
	    	if(platform == SHARE_MEDIA.WEIXIN){
	    		Toast.makeText(HomeActivity.this.getApplicationContext(), "微信登录失败", Toast.LENGTH_SHORT).show();
	    	}
	    }

	    @Override
	    public void onCancel(SHARE_MEDIA platform, int action) {
	    	if(platform == SHARE_MEDIA.WEIXIN){
	    		Toast.makeText(HomeActivity.this.getApplicationContext(), "微信登录取消", Toast.LENGTH_SHORT).show();
	    	}
	    }
	};
	
    /**
     * Stores ext for the callback, removes any stored WeChat authorization, then asks for platform
     * info; both calls report to umAuthListener, which forwards only the action-2 result to the
     * page.
     */
    private void wxLogin(String ext){
    	this.loginExt = ext;
    	UMShareAPI.get(getApplicationContext()).deleteOauth(HomeActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
    	UMShareAPI.get(getApplicationContext()).getPlatformInfo(HomeActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
    }
    

    /**
     * Creates the wxapi instance sendToWx relies on; onCreate calls this before any page can
     * request payment.
     */
    private void regToWx() {
        //通过WXAPIFactory工厂获取IWXApI的示例
        wxapi = WXAPIFactory.createWXAPI(this,Constants.wxAppId,true);
        //将应用的appId注册到微信
        wxapi.registerApp(Constants.wxAppId);
    }

	//传递JSON的参数让微信支付
    private void sendToWx(String jsonStr) {
    	// Anything shorter than three characters is rejected before parsing, so "{}" (length 2) or
    	// an empty string only shows a toast.
    	if(jsonStr.length() < 3){
    		 Toast.makeText(getApplicationContext(), "微信支付参数为空", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	 // All seven PayReq fields must be present; if any key is missing the request is abandoned
    	 // with a toast and nothing is sent.
    	 Map<String, Object> map = DataUtils.getMapForJson(jsonStr);
    	 if(!(map.containsKey("appid") && map.containsKey("partnerid") && map.containsKey("prepayid") && map.containsKey("package") && map.containsKey("noncestr") && map.containsKey("timestamp") && map.containsKey("sign"))){
    		 Toast.makeText(getApplicationContext(), "微信支付参数不全", Toast.LENGTH_SHORT).show();
    		 return;
    	 }
         // Hands this activity to WXPayEntryActivity before the request goes out;
         // sendPayResultToTwan is the public method that reports an outcome back to the page.
         WXPayEntryActivity.setActivity(this,0);
	     PayReq request = new PayReq();  
	     request.appId = map.get("appid").toString();
	     request.partnerId = map.get("partnerid").toString();
	     request.prepayId= map.get("prepayid").toString();
	     request.packageValue = map.get("package").toString();
	     request.nonceStr= map.get("noncestr").toString();
	     request.timeStamp= map.get("timestamp").toString();
	     request.sign= map.get("sign").toString();
	     wxapi.sendReq(request);
    }

    /**
     * Maps a payment result code to the page callback: 0 sends "success", -1 "fail", -2 "cancel".
     * Any other code, for example -3, only shows a toast and the page receives no call.
     */
    public void sendPayResultToTwan(int payResult){
        if (payResult == 0) {
        	 Toast.makeText(getApplicationContext(), "微信支付成功", Toast.LENGTH_SHORT).show();
        	 //支付成功
        	 m_webView.loadUrl("javascript:onCallAppPayAndroid(\""+ "success" +"\")");
        } else if(payResult == -1){
        	 Toast.makeText(getApplicationContext(), "微信支付失败", Toast.LENGTH_SHORT).show();
        	 //支付失败
        	 m_webView.loadUrl("javascript:onCallAppPayAndroid(\""+ "fail" +"\")");
        } else if(payResult == -2){
        	 Toast.makeText(getApplicationContext(), "微信支付取消", Toast.LENGTH_SHORT).show();
        	 //取消支付
        	 m_webView.loadUrl("javascript:onCallAppPayAndroid(\""+ "cancel" +"\")");
        } else {
        	 Toast.makeText(getApplicationContext(), "微信支付错误", Toast.LENGTH_SHORT).show();
        }
    }
    
	/**
	 * Created during construction on the main thread, so the posted runnable and the response
	 * handling it starts are driven from the main looper.
	 */
	Handler requestServicehandler = new Handler();
	Runnable request_service_thread = new Runnable() {  
		@Override
		public void run() {
			// Sends nothing unless every section is idle, so a second post while a request is
			// outstanding is a no-op.
			if (request_banners_flag == 0 && request_wordNavigate_flag == 0
					&& request_h5Game_flag == 0
					&& request_launchAd_flag == 0) {
				// All four flags are raised before sending so the guard above blocks overlapping
				// requests.
				request_banners_flag = 1;
				request_wordNavigate_flag = 1;
				request_h5Game_flag = 1;
				request_launchAd_flag = 1;
				String urlsString;
				// The two URLs differ only in refresh=1 on the first launch versus refresh=0
				// later; the id, token and channel values are concatenated without encoding.
				if (isFirstLaunch) {
					Log.e("启动", " 第一次启动了");
					urlsString = "http://m.browser-vendor.example/android_user_4-1.php?user="
							+ device_UUID + "&devicetoken=" + device_token
							+ "&refresh=1&channelName=" + channelName;
				} else {
					Log.e("启动", " 第N次启动了");
					urlsString = "http://m.browser-vendor.example/android_user_4-1.php?user="
							+ device_UUID + "&devicetoken=" + device_token
							+ "&refresh=0&channelName=" + channelName;
				}
				HttpUtil.get(urlsString, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							final JSONObject responseBody) {
						try {
							Log.e("网络请求板块","Banners个数:"+ responseBody.getJSONArray("Banners").length());
							Log.e("网络请求板块","网址导航个数:"+ responseBody.getJSONArray("SitesNav").length());
							Log.e("网络请求板块","H5游戏个数:"+ responseBody.getJSONArray("H5Games").length());
							// Each section is applied only when its array has exactly the expected
							// size: 5 banners, 15 navigation sites, 8 games. With 4 banners, for
							// example, the banner view is left unchanged and request_banners_flag
							// stays 1.
							if (responseBody.getJSONArray("Banners").length() == 5) {
								bannersView.modifyInterface(responseBody
										.getJSONArray("Banners"));
								// The view is updated at once on the callback thread while the
								// database write runs on its own thread with the same array.
								new Thread() {
									public void run() {
										try {
											handleBanners(responseBody
													.getJSONArray("Banners"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									};
								}.start();
								request_banners_flag = 0;
							}
							if (responseBody.getJSONArray("SitesNav").length() == 15) {
								wordNavigate.modifyInterface(responseBody
										.getJSONArray("SitesNav"));
								new Thread() {
									public void run() {
										try {
											handleWordNavigate(responseBody
													.getJSONArray("SitesNav"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									};
								}.start();
								request_wordNavigate_flag = 0;
							}
							if (responseBody.getJSONArray("H5Games").length() == 8) {
								h5GameView.modifyInterface(responseBody
										.getJSONArray("H5Games"));
								new Thread() {
									public void run() {
										try {
											handleH5Game(responseBody
													.getJSONArray("H5Games"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									};
								}.start();
								request_h5Game_flag = 0;
							}
							// 开屏广告
							JSONObject launchJsonObject = responseBody
									.getJSONObject("LaunchAd");
							if (launchJsonObject != null) {
								manageLaunchAdData(launchJsonObject);
							}

							// 浏览器更新管理
							JSONObject updateJsonObject = responseBody
									.getJSONObject("browser_ver");
							if (updateJsonObject != null) {
								// codever and force are parsed from their text; a non-numeric
								// value throws NumberFormatException, which the catch below
								// absorbs.
								int browserVer = Integer
										.parseInt(updateJsonObject.get(
												"codever").toString());// 最新浏览器的版本
								String browserName = updateJsonObject.get(
										"disver").toString();// 版本呈现出来的名字
								int force = Integer.parseInt(updateJsonObject
										.get("force").toString());
								String download = updateJsonObject.get("download").toString();
								// The dialog appears only when the server's code is strictly
								// greater, for example server 42 against installed 41; an equal or
								// lower code is ignored.
								if (browserVer > versionCode) {
									updateDialog(browserVer, browserName,
											force, download);
								}
							}
						} catch (Exception e) {
							// Sections applied before the failure stay applied; only the three
							// section flags are reopened here.
							Log.e(">>>>>>>>>key", "数据请求异常");
							request_wordNavigate_flag = 0;
							request_banners_flag = 0;
							request_h5Game_flag = 0;
						}
					}
				});
			}
		}
	};
	/**
	 * Runs on a worker thread started by the response handler and passes the full banner array to
	 * the DBSystemUtil singleton.
	 */
	public void handleBanners(JSONArray newJsonArray){
		 DBSystemUtil.getInstance(this).insertBannersTable(newJsonArray);
	}
	/**
	 * Worker-thread counterpart for the 15-site navigation array.
	 */
	public void handleWordNavigate(JSONArray newJsonArray){
		DBSystemUtil.getInstance(this).insertWebsiteNavigationTable(newJsonArray);
	}
	/**
	 * Worker-thread counterpart for the 8-entry H5 game array.
	 */
	public void handleH5Game(JSONArray newJsonArray){
		DBSystemUtil.getInstance(this).insertH5GameTable(newJsonArray);
	}
	
	/**
	 * Skips the write when a cached ad exists and its flag text equals the server's; otherwise it
	 * rewrites the single record with uid 1 and nowCount reset to 0. With a cached flag "7", a
	 * server flag "7" is skipped, while "8" replaces the record and restarts the count.
	 */
	public void manageLaunchAdData(JSONObject data) throws JSONException{
	     if((DataValue.getInstance().launchAdData.size() != 0) && DataValue.getInstance().launchAdData.get("flag").toString().equals(data.get("flag").toString())){
	    	 Log.e("开屏", "数据相同，跳过");
	     }
	     else{
	    	 Log.e("开屏", "准备写入 开屏广告");
			 HashMap<String,Object> writeData=new HashMap<String, Object>();
			 writeData.put("uid", 1);
			 writeData.put("ison", data.get("ison"));
			 writeData.put("flag", data.get("flag"));
			 writeData.put("desc", data.get("desc"));
			 writeData.put("counts", data.get("counts"));
			 writeData.put("nowCount", 0);
			 writeData.put("picurl", data.get("picurl"));
			 writeData.put("openurl", data.get("openurl"));
			 writeData.put("showTime", data.get("showtTime"));// server key is spelled "showtTime"
			 writeData.put("startTime", data.get("startTime"));
			 writeData.put("endTime", data.get("endTime"));
			 DBUserRecordHelper.getInstance(this).updateLaunchAdData(writeData);
		}
	}
	/**
	 * With force 0 the dialog offers confirm and cancel; any other value shows only confirm and
	 * cannot be dismissed by back or by touching outside. Confirm opens the download URL through
	 * loadWebview.
	 */
	private void updateDialog(int browserVer,String browserName,int force,final String download){		
		if(force == 0){
			Dialog alertDialog = new AlertDialog.Builder(this). 
			setTitle("更新提示").  
			setMessage("有新版本" + browserName + "啦，是否去更新?"). 
			setIcon(R.drawable.ic_launcher).
			setPositiveButton("确定", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				loadWebview(download);
				}}).setNegativeButton("取消", null).create(); 
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();	
		}else{
			Dialog alertDialog = new AlertDialog.Builder(this). 
			setTitle("更新提示").  
			setMessage("有新版本" + browserName + "啦，是否去更新?"). 
			setIcon(R.drawable.ic_launcher).
			setPositiveButton("确定", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				loadWebview(download);	
				}}).create(); 
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
		
	}
	/**
	 * Page order defines pager positions: index 0 is the home page, index 1 the bookmark grid.
	 */
	private List<View> mvplists = new ArrayList<View>();
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Both pages are inflated before sendActivityToOtherClass because it looks up the home
		// widgets inside viewpage_home.
		viewpage_home = getLayoutInflater().inflate(R.layout.viewpage_home, null);
		viewpage_mark = getLayoutInflater().inflate(R.layout.viewpage_mark, null);
		mvplists.add(viewpage_home);
		mvplists.add(viewpage_mark);
		mvpAdapter = new ViewPagerAdapter(mvplists);
		mainViewPager = (ViewPager) findViewById(R.id.main_view_pager);
		mainViewPager.setAdapter(mvpAdapter);
		bookmarkGV = (GridView) viewpage_mark.findViewById(R.id.deskbookmark_gridview);
		// The shared list loaded here is what later refreshes reuse after child activities change
		// bookmarks.
		DataValue.getInstance().deskBookmarkData = DBUserRecordHelper.getInstance(this).queryDeskBookmark();
		refreshDeskBookmarkData(DataValue.getInstance().deskBookmarkData);
        //注册到微信
        regToWx();
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();// 统计应用启动数据
		device_token = mPushAgent.getRegistrationId();// 获取友盟device_token
		device_UUID = SystemInfo.getUniquePseudoID();
		// Channel from manifest meta-data, sent in the service request.
		channelName = SystemInfo.getAppMetaData(this, "UMENG_CHANNEL");
		// versionCode is compared with the server's codever; versionName is appended to every
		// WebView's user agent, so both are set before any page can load below.
		versionCode = SystemInfo.getVersionCode(HomeActivity.this);
		versionName = SystemInfo.getVersionName(HomeActivity.this);
		// 首次启动相关
		SharedPreferences settings = getSharedPreferences(SHARE_APP_TAG,MODE_PRIVATE);
		// An absent key reads as true and is immediately stored as false with a synchronous
		// commit, so only the very first launch sees true.
		Boolean user_first = settings.getBoolean("FIRST_4_1", true);
		if (user_first) {
			settings.edit().putBoolean("FIRST_4_1", false).commit();
			isFirstLaunch = true;
		} else {
			isFirstLaunch = false;
		}
		// Binds the widget fields that the response handler, loadWebview and the WebView callbacks
		// dereference.
		sendActivityToOtherClass();
		// 网络数据处理
		request_banners_flag = 0;
		request_wordNavigate_flag = 0;
		request_h5Game_flag = 0;
		// Queued on the main looper, so the request is sent only after onCreate returns and the
		// views below are bound.
		requestServicehandler.post(request_service_thread);

		// 初始化历史记录
		searchRecordView = (SearchRecordView) findViewById(R.id.home_search_record_view);
		// loadWebview inserts pages into this frame, so it must be bound before the push URL below
		// is loaded.
		home_blow_view = (FrameLayout) findViewById(R.id.home_blow_view);
		m_progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		

		// Tapping the search box on the home page moves focus to the real search bar and opens the
		// keyboard.
		LinearLayout baidu_view_Layout = (LinearLayout) viewpage_home.findViewById(R.id.home_baidu_view);
		baidu_view_Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputEditFromBaiduview();
			}
		});
		// A pending push URL is copied and cleared before loading so it is consumed exactly once.
		if(DataValue.getInstance().pushUrl!=null){
			String tmpLoadUrlString=DataValue.getInstance().pushUrl;
			Log.e("push_key", DataValue.getInstance().pushUrl);
			DataValue.getInstance().pushUrl=null;
			loadWebview(tmpLoadUrlString);
		}
        // Multi-window state starts as one empty entry at index 0, which enterMultiWindows
        // overwrites with a snapshot of the current window.
        DataValue.getInstance().multiWindowsData=new ArrayList<HashMap<String,Object>>();
        DataValue.getInstance().multiWindowCurrentNum=0;
        DataValue.getInstance().multiWindowCount=1;
        HashMap<String,Object> initialMap=new HashMap<String,Object>();
	    DataValue.getInstance().multiWindowsData.add(initialMap);
	}
	/**
	 * Builds the grid from a copy of the list, so the click handlers see a snapshot; later edits
	 * to the shared list need another call to show up.
	 */
	private void refreshDeskBookmarkData(ArrayList<HashMap<String, Object>> deskBookmarkData) {
		final ArrayList<HashMap<String, Object>> data=new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i < deskBookmarkData.size(); i++) {
			data.add(deskBookmarkData.get(i));
		}
		DeskBookmarkAdapter deskBookmarkAdapter = new DeskBookmarkAdapter(this, data);
		bookmarkGV.setAdapter(deskBookmarkAdapter);
		bookmarkGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {	
				// The last tile counts as the add tile only if it has no d_url. With four tiles
				// whose last lacks a URL, position 3 opens the add screen and position 0 loads its
				// URL.
				if (position == data.size()-1 && data.get(position).get("d_url")==null) {
					jumpToOtherActivity("添加主页书签");	
				} else {					
					loadWebview((String) data.get(position).get("d_url"));
				}
			}
		});
		bookmarkGV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				jumpToOtherActivity("编辑主页书签");
				return true;
			}
		});
	}
	public void inputEditFromBaiduview(){
		searchBar.contentEditView.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar.contentEditView, 0);
	}
	/**
	 * Every child receives a brightness value: the fixed night value (40 by default) in night
	 * mode, otherwise the current system brightness. Labels are matched exactly, and an unknown
	 * label starts nothing.
	 */
	public void jumpToOtherActivity(String activityName){
		Bundle bundle = new Bundle();
		if(isNightModel){
			bundle.putInt("screenBrightness", nightScreenBrightness);
		}
		else{
			bundle.putInt("screenBrightness", SystemSetting.getScreenBrightness(this));
		}
		Intent intent = new Intent();
		intent.putExtras(bundle);
		if (activityName.equals("书签")) {
			intent.setClass(this, BookmarkActivity.class);
			startActivityForResult(intent, REQUESTCODE_BOOKMARK);
		}
		if (activityName.equals("历史")) {
			intent.setClass(this, ListShower.class);
			startActivityForResult(intent, REQUESTCODE_HISTORY);
		}
		if (activityName.equals("添加主页书签")) {
			intent.setClass(this, AddDeskBookmarkActivity.class);
			startActivityForResult(intent, REQUESTCODE_ADD_DESKMARK);
		}
		if (activityName.equals("添加书签")) {
			// Reads the current page, so it assumes m_webView exists; menuAction enables the
			// add-bookmark button only while a WebView is visible.
			intent.putExtra("bookmark_title", m_webView.getTitle());
			intent.putExtra("bookmark_url", m_webView.getUrl());
			intent.setClass(this, AddBookmarkActivity.class);
			startActivityForResult(intent, REQUESTCODE_ADD_BOOKMARK);
		}
		if (activityName.equals("编辑主页书签")) {
			intent.setClass(this, EditDeskBookmarkActivity.class);
			startActivityForResult(intent, REQUESTCODE_EDIT_DESKMARK);
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		if (activityName.equals("设置")) {
			intent.setClass(this, SettingsActivity.class);
			startActivityForResult(intent, REQUESTCODE_SETTINGS);
		}
		if (activityName.equals("多窗口")) {
			// The current window is snapshotted into multiWindowsData before the window list is
			// shown.
			enterMultiWindows();
			intent.setClass(this, MultiWindwosActivity.class);
			startActivityForResult(intent, REQUESTCODE_MULTI_WINDOWS);
		}
	}
	//频道推送的跳转到页面
	@Override
	public void handlePushAction(String urlString){
		// The base class handles the push first; a null URL loads nothing here.
		super.handlePushAction(urlString);
		if(urlString!=null){
			loadWebview(urlString);
		}
	}
	
	
	
	/**
	 * Starts as a non-empty sentinel so the first titled page is recorded; afterwards it holds the
	 * last URL saved, which keeps repeated titles for one URL from creating duplicate history
	 * rows.
	 */
	private String _lastHistoryUrl = "WebViewHistoryUrlInitValue";
	/**
	 * Request codes must stay distinct, since onActivityResult routes results only by these
	 * values.
	 */
	private final int REQUESTCODE_BOOKMARK = 0;
	private final int REQUESTCODE_HISTORY = 1;
	private final int REQUESTCODE_H5_GAME = 2;
	private final int REQUESTCODE_ADD_DESKMARK = 3;
	private final int REQUESTCODE_ADD_BOOKMARK = 4;
	private final int REQUESTCODE_EDIT_DESKMARK = 5;
	private final int REQUESTCODE_SETTINGS = 6;
	private final int REQUESTCODE_MULTI_WINDOWS = 7;
	/**
	 * Kept apart from the 0–7 activity codes so file-chooser results cannot be mistaken for them.
	 */
	private final int FILECHOOSER_REQUESTCODE=100;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK first so its login and share flows can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// Bookmark, history and H5 game screens all return the chosen address under "url".
		if ((requestCode == REQUESTCODE_BOOKMARK || requestCode == REQUESTCODE_HISTORY || requestCode == REQUESTCODE_H5_GAME)
				&& resultCode == RESULT_OK) {
			loadWebview(data.getStringExtra("url"));
		}
		if (requestCode == REQUESTCODE_ADD_DESKMARK) {
			// open_url is honoured whatever the result code; RESULT_OK then rebuilds the grid from
			// the shared list.
			if (data.getStringExtra("open_url") != null) {
				loadWebview(data.getStringExtra("open_url"));
			}
			if (resultCode == RESULT_OK) {
				refreshDeskBookmarkData(DataValue.getInstance().deskBookmarkData);
			}
		}
		if (requestCode == REQUESTCODE_EDIT_DESKMARK && resultCode == RESULT_OK) {
			refreshDeskBookmarkData(DataValue.getInstance().deskBookmarkData);
		}
		if (requestCode == REQUESTCODE_ADD_BOOKMARK && resultCode == RESULT_OK) {
			refreshDeskBookmarkData(DataValue.getInstance().deskBookmarkData);
		}
		if (requestCode == REQUESTCODE_SETTINGS && resultCode == RESULT_OK) {
			refreshDeskBookmarkData(DataValue.getInstance().deskBookmarkData);
		}
		 if(requestCode==REQUESTCODE_MULTI_WINDOWS && resultCode == RESULT_OK){
			 // The toolbar count is updated before the selected window is restored.
			 toolBar.numTextView.setText(""+DataValue.getInstance().multiWindowCount);
		     backFromMultiWindows();
		 }
		 // The callback is always completed, with null when cancelled, and then cleared; the
		 // two-argument openFileChooser opens a new chooser only after this reset.
		 if(requestCode==FILECHOOSER_REQUESTCODE && mUploadMessage!=null){
			 Uri uri = null;
	            if (data != null && resultCode == RESULT_OK) {
	                uri = data.getData();
	            }
	            mUploadMessage.onReceiveValue(uri);
	            mUploadMessage = null;
		 }
	}
	/**
	 * Stores a screenshot, a title ("首页" when no WebView is visible), the WebView reference and
	 * the back/forward states as "1"/"0" at the current window index, replacing what was there.
	 */
	private void enterMultiWindows() {
		HashMap<String,Object> currentMap=new HashMap<String,Object>();
		Bitmap currentScreen=ScreenShotUtil.shot(this);
		currentMap.put("image", currentScreen);
		if(m_webView!=null){
			if(m_webView.getVisibility()==View.VISIBLE){
				currentMap.put("title", m_webView.getTitle());
			}
			else{
				currentMap.put("title", "首页");
			}
			currentMap.put("webview", m_webView);		
		}
		else{
			currentMap.put("title", "首页");
			currentMap.put("webview", null);		
		}
        if(toolBar.backBt.isEnabled()){
            currentMap.put("back","1");
        }
        else{
        	currentMap.put("back","0");
        }
        if(toolBar.goforwardBt.isEnabled()){
            currentMap.put("forward","1");
        }
        else{
        	currentMap.put("forward","0");
        }
        DataValue.getInstance().multiWindowsData.set(DataValue.getInstance().multiWindowCurrentNum,currentMap);
	}
	/**
	 * Restores the entry at the current index, which the multi-window screen may have changed: the
	 * visible WebView is detached, the stored one becomes m_webView, and the toolbar button states
	 * are copied back.
	 */
	private void backFromMultiWindows() {
        HashMap<String,Object> currentMap=DataValue.getInstance().multiWindowsData.get(DataValue.getInstance().multiWindowCurrentNum);
        MyWebView webView=(MyWebView) currentMap.get("webview");
        String title=(String) currentMap.get("title");
        String back=(String) currentMap.get("back");
        String forward=(String) currentMap.get("forward");
        
        // The old WebView is only detached, not destroyed, because multiWindowsData may still hold
        // it for another window.
        if(m_webView!=null){
        	if(m_webView.getVisibility()==View.VISIBLE){
        		home_blow_view.removeView(m_webView);
 	           
        	}
        	m_webView=null;
        }
        m_webView=webView;
        // A "首页" entry means the home page was showing, so only the search text is cleared;
        // otherwise the stored WebView goes into the frame at the same child index loadWebview
        // uses.
        if(title.equals("首页")){
        	searchBar.contentEditView.setText(null);
        }
        else{
        	home_blow_view.addView(m_webView,1);
        	searchBar.contentEditView.setText(m_webView.getTitle());
        }
        
		if(back.equals("1")){
			toolBar.backBt.setEnabled(true);
		}
		else{
			toolBar.backBt.setEnabled(false);
		}
		if(forward.equals("1")){
			toolBar.goforwardBt.setEnabled(true);
		}
		else{
			toolBar.goforwardBt.setEnabled(false);
		}
	}

	/* Installed version, compared with the latest version from the server */
	private int versionCode = 0;
	private String versionName = "1.0.0";

	/* whether is first launch */
	boolean isFirstLaunch = false;
	
	public SearchBar searchBar = null;
	public BannersView bannersView = null;
	public WebsiteNavigation wordNavigate = null;
	public H5GameView h5GameView = null;
	public Service58View service58View = null;
	public ToolBar toolBar = null;
	public BMenu bMenu = null;
	/**
	 * Mode flags shared with the menu and settings: isNoPicModel is applied at each page start,
	 * isNoHistoryModel suppresses history saves, and nightScreenBrightness is what child
	 * activities receive in night mode.
	 */
	public Boolean isNightModel = false;
	public int screenBrightness = 255;
	public int nightScreenBrightness = 40;
	public Boolean isNoPicModel = false;
	public Boolean isFullScreenModel = false;
	public Boolean isNoHistoryModel = false;
	public SearchRecordView searchRecordView = null;
	FrameLayout home_blow_view = null;
	public MyWebView m_webView = null;
	public ProgressBar m_progressBar = null;
	private String channelName = null;

	/**
	 * Only the exit button ends the activity; it notifies the analytics agent before finish, and a
	 * touch outside does not dismiss the dialog.
	 */
	public void exitAppDialog() {
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("天玩浏览器")
				.setMessage("是否退出天玩浏览器?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onKillProcess(HomeActivity.this);
						finish();
					}
				}).setNegativeButton("取消", null).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes an active search edit; otherwise it steps back when the toolbar allows
		// it, and only then asks to exit. The key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchBar.cancelView.getVisibility() != View.GONE) {
				// 关闭软键盘,并恢复原状
				searchBar.cancelView.setVisibility(View.GONE);
				searchBar.contentEditView.clearFocus();
				return true;
			} else {
				if (toolBar.backBt.isEnabled()) {
					toolBar.handle_toolbar_goback();
				} else {
					exitAppDialog();
				}
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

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
	public void onDestroy() {
		super.onDestroy();
		Log.e("程序", "浏览器终止");

		searchBar = null;
		bannersView = null;
		wordNavigate = null;
		service58View = null;
		toolBar = null;
		bMenu = null;
		searchRecordView = null;
		if (m_webView != null) {
			m_webView.destroy();
			m_webView = null;
		}
		m_progressBar = null;
		DataValue.getInstance().pushUrl=null;
	}

	/**
	 * Binds each custom widget and hands it this activity; widgets on the home page are looked up
	 * in viewpage_home, the rest in the activity layout.
	 */
	public void sendActivityToOtherClass() {
		searchBar = (SearchBar) findViewById(R.id.home_searchbar);
		searchBar.sendActivityToClass(this);
		bannersView = (BannersView) viewpage_home.findViewById(R.id.banners_view);
		bannersView.sendActivityToClass(this);
		wordNavigate = (WebsiteNavigation) viewpage_home.findViewById(R.id.word_navagate_view);
		wordNavigate.sendActivityToClass(this);
		service58View = (Service58View) viewpage_home.findViewById(R.id.service_58_view);
		service58View.sendActivityToClass(this);
		h5GameView = (H5GameView) viewpage_home.findViewById(R.id.h5game_view);
		h5GameView.sendActivityToClass(this);
		toolBar = (ToolBar) findViewById(R.id.home_toolbar);
		toolBar.sendActivityToClass(this);
	}

	/**
	 * Shares the app's promotional text and icon by default; when a page is visible it shares that
	 * page's title, URL and a bitmap from its drawing cache, which initwebview enables. The same
	 * image doubles as its own thumbnail.
	 */
	public void setSocialContent() {
		String shareTitle = "天玩浏览器——最好玩的手机浏览器";
		String shareUrl = "http://m.browser-vendor.example";
		String shareContent = "界面简单清爽，功能全面、让你玩得更轻松，是一款为您量身打造的娱乐神器。";
		// 分享的图片
		UMImage image = new UMImage(this, R.drawable.ic_launcher);
		if (m_webView != null && m_webView.getVisibility() == View.VISIBLE) {
			shareTitle = m_webView.getTitle();
			shareContent = "我在看【" + m_webView.getTitle() + "】,你也来看一下吧";
			shareUrl = m_webView.getUrl();
			Bitmap bmp = m_webView.getDrawingCache();
			image = new UMImage(this, bmp);
		}
		UMImage thumb = image;
		image.setThumb(thumb);
		image.compressStyle = UMImage.CompressStyle.SCALE;
		UMWeb  web = new UMWeb(shareUrl);
		web.setTitle(shareTitle);
		web.setThumb(thumb);
		web.setDescription(shareContent);
		// 分享与登录
		new ShareAction(HomeActivity.this).withMedia(web)
				.setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).open();
	}

	/**
	 * A WebView is reused only while it is visible. A hidden one is destroyed and replaced, and
	 * back is enabled while forward is disabled for the new navigation.
	 */
	public void loadWebview(String loadurlString) {
		if (m_webView == null|| m_webView.getVisibility() == View.INVISIBLE) {
			if (m_webView != null) {
				m_webView.clearCache(true);
				m_webView.destroy();
				home_blow_view.removeView(m_webView);
				m_webView = null;
			}

			m_webView = initwebview();
			home_blow_view.addView(m_webView, 1);
		}
		((ToolBar) findViewById(R.id.home_toolbar)).backBt.setEnabled(true);
		((ToolBar) findViewById(R.id.home_toolbar)).goforwardBt.setEnabled(false);
		String tmpUrlString = loadurlString;
		if (!(tmpUrlString.startsWith("http://") || tmpUrlString.startsWith("https://"))) {
			tmpUrlString = "http://" + tmpUrlString;
			if (!RegularExpressionOfUrl.isUrl(tmpUrlString)) {
				tmpUrlString = "http://m.baidu.com/s?from=1010516b&word=" + Uri.encode(loadurlString);
			}
		}
		m_webView.loadUrl(tmpUrlString);
	}


	public class MyWebView extends WebView {
		/**
		 * volatile because onPageStarted writes it on the UI thread while the bridge methods read
		 * it from the thread that services JavaScript calls.
		 */
		volatile String pageHost; // 当前页面的主机名,js接口据此只对厂商自己的页面开放

		@SuppressLint("SetJavaScriptEnabled")
		public MyWebView(Context context) {
			super(context);
			WebSettings webSettings = getSettings();
			
			webSettings.setDomStorageEnabled(true);
			webSettings.setAppCacheMaxSize(1024*1024*8);
			webSettings.setAppCacheEnabled(true);
			String appCachePath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
			webSettings.setDatabasePath(appCachePath);
			webSettings.setAppCachePath(appCachePath);
			
			webSettings.setAllowFileAccess(true);
			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setUseWideViewPort(true);// 自适应
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setGeolocationEnabled(true);//启用地理定位
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// Overrides the earlier wide-viewport setting using the launching intent's
			// isSupportZoom extra, which defaults to true when absent.
			webSettings.setUseWideViewPort(getIntent().getBooleanExtra("isSupportZoom", true));
			webSettings.setAllowFileAccess(true);
			webSettings.setAllowContentAccess(true);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webSettings.setDisplayZoomControls(false);
				webSettings.setSupportZoom(getIntent().getBooleanExtra("isSupportZoom", true));
				webSettings.setBuiltInZoomControls(true);
			}

			// 提高渲染的优先级
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			
			webSettings.setLightTouchEnabled(true);
			// GBK is the fallback encoding for pages that do not declare one.
			webSettings.setDefaultTextEncodingName("GBK");
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			webSettings.setLoadsImagesAutomatically(true); // 支持自动载入图片
			webSettings.setSavePassword(true);
			webSettings.setSaveFormData(true);
			webSettings.setDefaultFixedFontSize(13);
			webSettings.setDefaultFontSize(16);
			webSettings.setNeedInitialFocus(false);// 当webview调用requestFocus时为webview设置节点
			webSettings.setSupportMultipleWindows(false);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setBlockNetworkImage(false);	
			String ua = webSettings.getUserAgentString();
			// With the default versionName the agent ends in "; TwanBrowser Android/1.0.0";
			// onCreate replaces the version before any WebView is built.
			webSettings.setUserAgentString(ua + "; TwanBrowser Android/"+ versionName);
		}

		/**
		 * Resumes the WebView through reflection, logging and ignoring failures, then makes it
		 * visible and sets the search bar's right icon to state 2.
		 */
		public void show() {
			try {
				Method onResume = WebView.class.getMethod("onResume");
				onResume.invoke(this);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			setVisibility(View.VISIBLE);
			searchBar.rightImageChanged(2);
		}

		/**
		 * Pauses the page and makes it INVISIBLE, which loadWebview treats as disposable; it also
		 * restores the search bar and toolbar and hides the progress bar.
		 */
		public void hide() {
			try {
				Method onPause = WebView.class.getMethod("onPause");
				onPause.invoke(this);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			setVisibility(View.INVISIBLE);
			searchBar.rightImageChanged(0);
			searchBar.setVisibility(View.VISIBLE);
			toolBar.setVisibility(View.VISIBLE);
			m_progressBar.setVisibility(View.GONE);

		}
	}

	/**
	 * Builds a WebView ready to be added to home_blow_view: visible, focusable, with drawing cache
	 * on for screenshots and sharing, and with its client callbacks and the JavaScript bridge
	 * attached.
	 */
	private MyWebView initwebview() {
		MyWebView webview = new MyWebView(this);
		webview.show();
		webview.setBackgroundResource(R.color.white_color);
		webview.setDrawingCacheEnabled(true);
		webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webview.requestFocus();
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				m_progressBar.setVisibility(View.GONE);
				// The title is copied into the search bar only when the page has content and this
				// WebView is the visible one.
				if (view.getContentHeight() != 0) {
					if (view.getVisibility() == View.VISIBLE) {
						((SearchBar) findViewById(R.id.home_searchbar)).contentEditView.setText(view.getTitle());
					}
				}
			};

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				((SearchBar) findViewById(R.id.home_searchbar)).contentEditView.setText("加载中...");
				((MyWebView) view).pageHost = Uri.parse(url).getHost();
				// No-picture mode is reapplied per page, so toggling it affects the next page
				// start.
				view.getSettings().setBlockNetworkImage(isNoPicModel);// no-picture mode
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean loadresult;
				// http and https links load in this same WebView, and false is returned. Any other
				// scheme is never loaded here: it is handed to another app only when AppUtil
				// reports one, and true is returned either way.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
					loadresult = false;
				} else {
					Uri uri = Uri.parse(url);
					if (AppUtil.isAppInstalled(getApplicationContext(), uri)) {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
					loadresult = true;
				}
				return loadresult;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Downloads are not handled in-app; the URL is passed to whichever app handles
				// ACTION_VIEW.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A record is saved only with history mode off, a non-empty title and URL, and a
				// URL different from the last one saved; two title updates for the same page save
				// once.
				if (isNoHistoryModel == false&& _lastHistoryUrl.length() != 0 && title.length() != 0&& view.getUrl().length() != 0 && !_lastHistoryUrl.equals(view.getUrl())) {
					saveHistoryRecord(title, view.getUrl());
					_lastHistoryUrl = view.getUrl();
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is shown on every update and hidden again when progress reaches 100.
				m_progressBar.setVisibility(View.VISIBLE);
				m_progressBar.setProgress(newProgress);
				m_progressBar.postInvalidate();
				if (newProgress == 100) {
					m_progressBar.setVisibility(View.GONE);
				}

			}
			
			 // These openFileChooser overloads carry no @Override; onShowFileChooser routes
			 // through the three-argument one. The one- and three-argument versions replace any
			 // pending callback and accept images only.
			 public void openFileChooser(ValueCallback<Uri> uploadFile) {
		            mUploadMessage = uploadFile;
		            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		            i.addCategory(Intent.CATEGORY_OPENABLE);
		            i.setType("image/*");
		            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_REQUESTCODE);
		        }

		        // Opens a chooser for any file type only when no upload is pending; otherwise the
		        // new callback is dropped.
		        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
		        	// only open a chooser when no upload is pending
		        	if(mUploadMessage == null){
		        		mUploadMessage = uploadFile;
		        		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		        		i.addCategory(Intent.CATEGORY_OPENABLE);
		        		i.setType("*/*");
		        		startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_REQUESTCODE);
		        	}

		        }

		        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		        	mUploadMessage = uploadFile;
		            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		            i.addCategory(Intent.CATEGORY_OPENABLE);
		            i.setType("image/*");
		            startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_REQUESTCODE);
		        }

		        @Override
		        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		        	openFileChooser(new ValueCallback<Uri>() {
		        		@Override
		        		public void onReceiveValue(Uri uri) {
		        			filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
		        		}
		        	}, "", "");
		        	return true;
		        }

		}
		);
		/**
		 * 加入其中一些与Javascript交互方案
		 * 设备号、剪贴板、微信登录与支付只对厂商自己的页面开放
		 */
		Object allow_js = new Object() {
			// True only for the vendor domain itself or one of its subdomains; the required
			// leading dot stops a host that merely ends with the same letters, and a null host
			// yields false.
			private boolean isVendorPage() {
				String host = webview.pageHost;
				return host != null && (host.equals("browser-vendor.example") || host.endsWith(".browser-vendor.example"));
			}

			@JavascriptInterface
			public void startH5GameOnAndroid(final String h5UrlString) {
				new Handler().post(new Runnable() {
					public void run() {
						jumpToStartH5Game(h5UrlString);
					}
				});
			}

			@JavascriptInterface
			public String getMobileGameGiftOnAndroid() {
				// Non-vendor pages receive null instead of the device id.
				if (!isVendorPage()) {
					return null;
				}
				return device_UUID;
			}

			@JavascriptInterface
			public Boolean receiveMobileGameGiftCodeOnAndroid(String giftCode) {
				// Copies the code to the clipboard, returning false for non-vendor pages or when
				// the clipboard call throws.
				if (!isVendorPage()) {
					return false;
				}
				try {
					ClipboardManager myClipboard;
					myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData myClip;
					myClip = ClipData.newPlainText("text", giftCode);
					myClipboard.setPrimaryClip(myClip);
				} catch (Exception e) {
					return false;
				}
				return true;
			}
			
			@JavascriptInterface
			public void loginWeiXinOnAndroid(String ext) {
				// Pages on other hosts get no response at all, since nothing is called.
				if (isVendorPage()) {
					wxLogin(ext);
				}
			}
			
			@JavascriptInterface
			public void payWeiXinOnAndroid(String param) {
				if (isVendorPage()) {
					sendToWx(param);
				}
			}

		};
		// Page scripts reach the methods above through this global name.
		webview.addJavascriptInterface(allow_js, "XiaotuH5GameOnAndroid");
		return webview;
	}

	/**
	 * Starts the H5 game screen with the game URL and the same brightness rule as
	 * jumpToOtherActivity; a URL it returns is loaded by onActivityResult.
	 */
	public void jumpToStartH5Game(String h5UrlString) {
		Bundle bundle = new Bundle();
		bundle.putString("h5game_url", h5UrlString);
		if(isNightModel){
			bundle.putInt("screenBrightness", nightScreenBrightness);
		}
		else{
			bundle.putInt("screenBrightness", SystemSetting.getScreenBrightness(this));
		}
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, H5GameActivity.class);
		startActivityForResult(intent, REQUESTCODE_H5_GAME);
	}

	/**
	 * Writes one history row through the DBUserRecordHelper singleton; the dedupe and history-mode
	 * checks happen in onReceivedTitle.
	 */
	private void saveHistoryRecord(String titlesString, String urlsString) {
		DBUserRecordHelper mDbHelper = DBUserRecordHelper.getInstance(this);// 用户信息存储
		mDbHelper.InsertHistory(titlesString, urlsString);
	}

	/**
	 * Creates the menu once and then toggles it by isShow. While it is open, add-bookmark and
	 * refresh are enabled only if a page is visible (greyed out otherwise), and the toolbar hides
	 * its other buttons until the menu closes.
	 */
	public void menuAction() {
		if (bMenu == null) {
			bMenu = new BMenu(this);
			bMenu.receiveActivity = this;
			LinearLayout.LayoutParams bMenuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			bMenu.setLayoutParams(bMenuParams);
		}
		if (bMenu.isShow == false) {
			if (m_webView != null&&m_webView.getVisibility()==View.VISIBLE) {
				bMenu.addBookmarkBt.setEnabled(true);
				bMenu.addBookmarkBt.image.setImageResource(R.drawable.menu_add_bookmark_normal);
				bMenu.addBookmarkBt.name.setTextColor(Color.rgb(0x00, 0x00, 0x00));
				bMenu.refreshBt.setEnabled(true);
				bMenu.refreshBt.image.setImageResource(R.drawable.menu_refresh_fg_normal);
				bMenu.refreshBt.name.setTextColor(Color.rgb(0x00, 0x00, 0x00));
			} else {
				bMenu.addBookmarkBt.setEnabled(false);
				bMenu.addBookmarkBt.image.setImageResource(R.drawable.menu_add_bookmark_disable);
				bMenu.addBookmarkBt.name.setTextColor(Color.rgb(0xcf, 0xcf, 0xcf));
				bMenu.refreshBt.setEnabled(false);
				bMenu.refreshBt.image.setImageResource(R.drawable.menu_refresh_fg_disable);
				bMenu.refreshBt.name.setTextColor(Color.rgb(0xcf, 0xcf, 0xcf));

			}
			bMenu.addAnimationWillShow();
			((FrameLayout) findViewById(R.id.home_blow_view)).addView(bMenu);
			bMenu.isShow = true;
			toolBar.hideOtherBtOutsideMenuBt();
		} else {
			((FrameLayout) findViewById(R.id.home_blow_view)).removeView(bMenu);
			bMenu.isShow = false;
			toolBar.showOtherBtOutsideMenuBt();
		}
	}
}
