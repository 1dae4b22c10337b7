/*
 * Shows one banner image that fills the item and opens a page when tapped. A caller must set
 * receiveActivity and setLoadUrl before a tap; the click handler passes the stored url to
 * HomeActivity.loadWebview.
 */
package com.pritetia.Twanbroswer.multiple_widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.R;
import com.pritetia.Twanbroswer.widget.CornerImageView;

/**
 * 游戏中心Banner广告
 */

public class GameCenterBannerItem extends LinearLayout {
    private String loadUrl; //点击跳转链接url
    public CornerImageView bannerImage; //banner广告图
    /**
     * Must be set before the first tap, since jumpToWebview calls loadWebview on it.
     */
    public HomeActivity receiveActivity; //接受homeactivity
    
    public void setLoadUrl(String newLoadUrl){
        loadUrl = newLoadUrl;
    }
    public String getLoadUrl(){
        return loadUrl;
    }
    
    public GameCenterBannerItem(Context context) {
        super(context);
        
        // The image is the only child, and MATCH_PARENT on both sides makes it cover the whole
        // item, so a tap anywhere on the banner fires the listener below.
        setOrientation(LinearLayout.VERTICAL);
        bannerImage = new CornerImageView(getContext());
        bannerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bannerImage.setBackgroundResource(R.color.white_color);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bannerImage.setLayoutParams(layoutParams);
        addView(bannerImage);
        
        //添加监听
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                jumpToWebview();
            }
        });
    }
    
    //跳转到游戏webview
    private void jumpToWebview(){
        // loadUrl stays null until setLoadUrl is called, and whatever it holds at tap time is
        // passed on unchanged.
        receiveActivity.loadWebview(loadUrl);
    }
}
