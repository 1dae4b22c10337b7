/*
 * Builds a vertical button with a rounded icon over a one-line title that opens a page when
 * tapped. Only the three-argument constructor creates the icon, the title and the click listener;
 * the setters and getGameImage then change those children. A tap passes loadUrl to
 * HomeActivity.loadWebview, so receiveActivity must be set first.
 */
package com.pritetia.Twanbroswer.multiple_widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.system.DensityUtil;
import com.pritetia.Twanbroswer.widget.CornerImageView;

//带标题的图标按钮
//图标宽度imageWidthDip为0时图标填满父容器

public class ImageTextButton extends LinearLayout {
    private TextView name; //图标标题
    private CornerImageView image; //图标
    private String loadUrl; //图标链接url
    /**
     * Must be assigned before a tap, since jumpToWebview calls loadWebview on it.
     */
    public HomeActivity receiveActivity; //继承自HomeActivity父容器
    
    public void setLoadUrl(String newLoadUrl){
        loadUrl = newLoadUrl;
    }
    public String getLoadUrl(){
        return loadUrl;
    }
    public void setName(String newName){
        name.setText(newName);
    }
    public CornerImageView getGameImage(){
        return image;
    }
    public void setImageWithResId(int imageID){
        image.setImageResource(imageID);
    }

    /**
     * Creates no children and no listener, so name and image stay null and setName,
     * setImageWithResId and getGameImage need the other constructor.
     */
    public ImageTextButton(Context context) {
        super(context);
    }
        
    public ImageTextButton(Context context, int imageWidthDip, int imageID) {
        super(context);
        
        // Default target used until setLoadUrl replaces it.
        loadUrl = "http://taobao.com";
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        
        image = new CornerImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(imageID);
        
        // With a width of 0 the icon fills the parent. Any other value gives a square icon,
        // imageWidthDip dp on each side. Both branches keep the same 10 dp top margin.
        if (imageWidthDip == 0 ) {
            LayoutParams imageParams;
            imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageParams.setMargins(0, DensityUtil.dip2px(getContext(), 10), 0, 0);
            image.setLayoutParams(imageParams);
        } else {
            LayoutParams imageParams;
            // The same value is used for width and height, so passing 48 gives a 48 by 48 dp icon,
            // converted to pixels by DensityUtil.
            imageParams = new LayoutParams(DensityUtil.dip2px(getContext(), imageWidthDip), DensityUtil.dip2px(getContext(), imageWidthDip));
            imageParams.setMargins(0, DensityUtil.dip2px(getContext(), 10), 0, 0);
            image.setLayoutParams(imageParams);
        }
        addView(image);
        
        // The title is added after the icon, so in the vertical layout it sits below it with a 7.5
        // dp gap; it keeps one line and ends with an ellipsis when too long.
        name = new TextView(getContext());
        name.setTextSize(14.0f);
        name.setGravity(Gravity.CENTER);
        name.setText("标题");
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameParams;
        nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(0, DensityUtil.dip2px(getContext(), 7.5f), 0, 0);
        name.setLayoutParams(nameParams);
        addView(name);
        
        // The listener is on the whole button, so tapping the icon or the title does the same
        // thing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                jumpToWebview();
            }
        });
        
    }
    
    //跳转到游戏webview
    private void jumpToWebview(){
        // Uses whatever loadUrl holds at tap time, the default address unless setLoadUrl changed
        // it.
        receiveActivity.loadWebview(loadUrl);
    }
}
