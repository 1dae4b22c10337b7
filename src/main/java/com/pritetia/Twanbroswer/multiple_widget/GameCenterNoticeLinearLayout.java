/*
 * Builds one notice row: a fixed-width coloured tag on the left and a one-line text filling the
 * rest. setLabelView picks the tag background from the title's ending, and a tap on the row sends
 * the stored url to HomeActivity.loadWebview. Callers set receiveActivity, the label, the text and
 * the url after construction.
 */
package com.pritetia.Twanbroswer.multiple_widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.R;
import com.pritetia.Twanbroswer.system.DensityUtil;

//游戏中心公告单个widget

public class GameCenterNoticeLinearLayout extends LinearLayout {
    private TextView labelView; //标签label
    private TextView contentView; //正文内容
    /**
     * Starts with a fixed default address, so a tap before setLoadUrl still opens a page.
     */
    private String loadUrl = "http://www.baidu.com"; //链接url
    public HomeActivity receiveActivity; //继承自父容器HomeActivity
    
    public void setLoadUrl(String newLoadUrl){
        loadUrl = newLoadUrl;
    }
    public String getLoadUrl(){
        return loadUrl;
    }
    /**
     * title must not be null, since endsWith is called on it after setText.
     */
    public void setLabelView(String title){
        labelView.setText(title);
        // Each suffix is checked separately, so exactly one background applies when a suffix
        // matches: "每日礼包" ends with 礼包 and gets the purple border. A title with none of the five
        // endings keeps the background it already had, blue at first.
        if (title.endsWith("公告")) {
            labelView.setBackgroundResource(R.drawable.h5_lable_border_blue);
        }
        if (title.endsWith("活动")) {
            labelView.setBackgroundResource(R.drawable.h5_lable_border_red);
        }
        if (title.endsWith("礼包")) {
            labelView.setBackgroundResource(R.drawable.h5_lable_border_purple);
        }
        if (title.endsWith("攻略")) {
            labelView.setBackgroundResource(R.drawable.h5_lable_border_orange);
        }
        if (title.endsWith("推荐")) {
            labelView.setBackgroundResource(R.drawable.h5_lable_border_green);
        }
    }
    public void setContentView(String cTitle){
         contentView.setText(cTitle);
    }
    
    public GameCenterNoticeLinearLayout(Context context) {
        super(context);
        
        // No orientation is set, so the LinearLayout default of horizontal places the tag and the
        // text side by side.
        labelView = new TextView(getContext());
        labelView.setText("标题");
        labelView.setTextSize(15.0f);
        labelView.setTextColor(Color.WHITE);
        labelView.setGravity(Gravity.CENTER);
        labelView.setBackgroundResource(R.drawable.h5_lable_border_blue);
        LinearLayout.LayoutParams labelLayoutParams;
        // The tag is 50 dp wide whatever its text, so long titles wrap or clip inside it instead
        // of pushing the content aside.
        labelLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 50),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelView.setLayoutParams(labelLayoutParams);
        addView(labelView);
        
        contentView = new TextView(getContext());
        contentView.setText("小兔浏览器h5游戏公告");
        contentView.setTextSize(15.0f);
        contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams contentLayoutParams;
        // Width 0 with weight 1 gives the text all space left after the tag and the 10 dp gap;
        // together with single line and end ellipsis, long text is cut with an ellipsis instead of
        // wrapping.
        contentLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        contentLayoutParams.setMargins(DensityUtil.dip2px(getContext(), 10), 0, 0, 0);
        contentView.setLayoutParams(contentLayoutParams);
        addView(contentView);
        
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                jumpToWebview();
            }
        });
    }
    
    //跳转到游戏webview
    private void jumpToWebview(){
        // receiveActivity must be set before a tap, or this call has no activity to run on.
        receiveActivity.loadWebview(loadUrl);
    }
}
