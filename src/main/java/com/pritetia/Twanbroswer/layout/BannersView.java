/*
 * Shows a swipeable strip of five fixed banner pages with a dot indicator, advancing automatically
 * every three seconds. Tapping the current page asks the activity to load that page's link.
 * Content first comes from the stored banners table during construction, and modifyInterface later
 * replaces links and images from JSON. The swipe listener and the timer handler share pageNum, so
 * auto-advance continues from whatever page the user swiped to. The timer starts in the
 * constructor, is cancelled on detach and is recreated on attach. sendActivityToClass must be
 * called before the first tap.
 */
package com.pritetia.Twanbroswer.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.R;
import com.pritetia.Twanbroswer.adapter.ViewPagerAdapter;
import com.pritetia.Twanbroswer.db.DBSystemUtil;
import com.pritetia.Twanbroswer.multiple_widget.PageControlView;
import com.pritetia.Twanbroswer.net.ImageLoadTask;
import com.pritetia.Twanbroswer.system.ImageUtil;
import com.pritetia.Twanbroswer.widget.UniversalImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class BannersView extends FrameLayout implements ChildViewPager.OnSingleTouchListener{
	/**
	 * SIGN is the message code the timer posts; the handler ignores any other what value.
	 */
	static int SIGN=0;
	ChildViewPager viewPager;
	private ViewPagerAdapter adapter;
	private UniversalImageButton page1,page2,page3,page4,page5;
	private HomeActivity receiveActivity=null;
	/**
	 * pageNum is shared by the swipe listener and the timer handler and stays in the range 0 to 4.
	 */
	int pageNum=0;//选中页面号
	PageControlView pageControlView=null;
	private List<View> viewlists=new ArrayList<View>();
	private Timer timer;//轮播计时器,离开窗口时取消

	@SuppressLint("HandlerLeak")
	public BannersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview(context);
		// nextInt(3) yields 0, 1 or 2, so the strip opens on one of the first three pages.
		pageNum=new Random().nextInt(3);
		viewPager.setCurrentItem(pageNum);//随机定格到前3页之一显示
		// Starting the timer here leaves it non-null, so onAttachedToWindow does not start a
		// second one.
		startTimer();
		//加载数据到对应的位置
		initViewValue(DBSystemUtil.getInstance(getContext()).queryBannersTable());
		
	}
	
	public void sendActivityToClass(HomeActivity newActivity){
		receiveActivity=newActivity;
	}
	
	@SuppressLint("InflateParams")
	private void initview(Context context){
		int screenWidth=this.getResources().getDisplayMetrics().widthPixels;//真实宽度
		// The height is derived from the raw pixel width to keep a fixed aspect ratio; for
		// example, 1080 px of width gives (int)(1080 / 3.107) = 347 px.
		int viewpageHeight=(int) (screenWidth/3.107);
		viewPager=new ChildViewPager(context);
		viewPager.setBackgroundResource(R.color.white_color);
		FrameLayout.LayoutParams layoutParams=new LayoutParams(screenWidth, viewpageHeight);
		viewPager.setLayoutParams(layoutParams);
		this.addView(viewPager);

		//收藏view到list列表
		page1=(UniversalImageButton) LayoutInflater.from(context).inflate(R.layout.viewpage_banners_1, null);
		page2=(UniversalImageButton) LayoutInflater.from(context).inflate(R.layout.viewpage_banners_2, null);
		page3=(UniversalImageButton) LayoutInflater.from(context).inflate(R.layout.viewpage_banners_3, null);
		page4=(UniversalImageButton) LayoutInflater.from(context).inflate(R.layout.viewpage_banners_4, null);
		page5=(UniversalImageButton) LayoutInflater.from(context).inflate(R.layout.viewpage_banners_5, null);
		// The order of this list fixes the page indices 0 to 4, which onSingleTouch, initViewValue
		// and modifyInterface all map to page1 through page5.
		viewlists.add(page1);
		viewlists.add(page2);
		viewlists.add(page3);
		viewlists.add(page4);
		viewlists.add(page5);
		
		
		adapter=new ViewPagerAdapter(viewlists);
		viewPager.setAdapter(adapter);
		// Single taps detected by the pager arrive in onSingleTouch.
		viewPager.onSingleTouchListener=this;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
			@Override
			public void onPageSelected(int selectIndex) {
				// Updating pageNum on a swipe keeps the next timer tick moving on from the page
				// now shown.
				pageNum=selectIndex;
				pageControlView.setCurrentPage(pageNum);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// The indicator has five dots, one per page, and sits over the bottom centre of the pager.
		pageControlView=new PageControlView(context, 5, R.color.gray_color, R.color.orange_color);
		FrameLayout.LayoutParams pageControlParams=new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		pageControlView.setLayoutParams(pageControlParams);
		this.addView(pageControlView);
	}
	//计时器
	@SuppressLint("HandlerLeak")
	private void startTimer(){
	   // The Handler is bound to the thread that creates it, here the UI thread, so page changes
	   // run there even though the Timer fires on its own thread.
	   Handler handler = new Handler() {  
		   @Override  
		   public void handleMessage(Message msg) {  
			   super.handleMessage(msg);  
			   if (msg.what==SIGN) {
				pageNum++;
				// After page 4 the index wraps: 4 becomes 5, which is reset to 0 and shown without
				// animation. Other steps scroll smoothly.
				if (pageNum>4) {
					pageNum=0;
					viewPager.setCurrentItem(pageNum,false);
				}else {
					viewPager.setCurrentItem(pageNum,true); // 步进式切换效果
				}
				pageControlView.setCurrentPage(pageNum);
			   }
		   }  
	    }; 
	    timer = new Timer();  
	    // The first tick comes after 3000 ms and later ticks every 3000 ms; run() only posts a
	    // message and never touches views.
	    timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// 需要做的事:发送消息  
				Message message = new Message();  
				message.what = SIGN;  
				handler.sendMessage(message);
			}  
		}, 3000, 3000);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new timer is created only after a detach has cleared the old one, so two timers never
		// run together.
		if (timer == null) {
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// cancel() stops future ticks, and nulling the field lets onAttachedToWindow start a new
		// timer; messages already queued may still be handled.
		timer.cancel();
		timer = null;
	}
	
	/**
	 * This expects at least five rows in list order, each with a "link" value and an "image" byte
	 * array. Fewer rows throw IndexOutOfBoundsException from get().
	 */
	private void initViewValue(ArrayList<HashMap<String, Object>> bannersArrList){//加载数据到对应的位置
		Log.e("数据库", "banners个数="+bannersArrList.size());
		page1.setLoadUrl(bannersArrList.get(0).get("link").toString());
		page2.setLoadUrl(bannersArrList.get(1).get("link").toString());
		page3.setLoadUrl(bannersArrList.get(2).get("link").toString());
		page4.setLoadUrl(bannersArrList.get(3).get("link").toString());
		page5.setLoadUrl(bannersArrList.get(4).get("link").toString());
		
		ImageUtil.dataToBitmap((byte[])bannersArrList.get(0).get("image"), page1);
		ImageUtil.dataToBitmap((byte[])bannersArrList.get(1).get("image"), page2);
		ImageUtil.dataToBitmap((byte[])bannersArrList.get(2).get("image"), page3);
		ImageUtil.dataToBitmap((byte[])bannersArrList.get(3).get("image"), page4);
		ImageUtil.dataToBitmap((byte[])bannersArrList.get(4).get("image"), page5);
	
	}
	
	/**
	 * Each of the first five JSON objects needs "browser_link" and "browser_piclink", otherwise
	 * get() throws JSONException. Links change at once and images arrive through ImageLoadTask;
	 * nothing here writes them back to the banners table.
	 */
	public void modifyInterface(JSONArray newJsonArray) throws JSONException{
		page1.setLoadUrl(newJsonArray.getJSONObject(0).get("browser_link").toString());
		page2.setLoadUrl(newJsonArray.getJSONObject(1).get("browser_link").toString());
		page3.setLoadUrl(newJsonArray.getJSONObject(2).get("browser_link").toString());
		page4.setLoadUrl(newJsonArray.getJSONObject(3).get("browser_link").toString());
		page5.setLoadUrl(newJsonArray.getJSONObject(4).get("browser_link").toString());
		
		new ImageLoadTask(page1).execute(newJsonArray.getJSONObject(0).get("browser_piclink").toString());
		new ImageLoadTask(page2).execute(newJsonArray.getJSONObject(1).get("browser_piclink").toString());
		new ImageLoadTask(page3).execute(newJsonArray.getJSONObject(2).get("browser_piclink").toString());
		new ImageLoadTask(page4).execute(newJsonArray.getJSONObject(3).get("browser_piclink").toString());
		new ImageLoadTask(page5).execute(newJsonArray.getJSONObject(4).get("browser_piclink").toString());
	}
	
	@Override
	public void onSingleTouch() {
		// The item comes from the pager, not pageNum, so it matches the page on screen. An item
		// outside 0 to 4, or a page with no link, leaves loadurl null and the tap is ignored.
		int item=viewPager.getCurrentItem();
		String loadurl=null;
		if (item==0) {
			loadurl=page1.getLoadUrl();
		}else if (item==1){
			loadurl=page2.getLoadUrl();
		}else if (item==2) {
			loadurl=page3.getLoadUrl();
		}else if (item==3) {
			loadurl=page4.getLoadUrl();
		}else if (item==4) {
			loadurl=page5.getLoadUrl();
		}
		if (loadurl!=null) {
			receiveActivity.loadWebview(loadurl);
		}
	}
}
