/*
 * Lays out an icon above a small title in a vertical column. Both child views are public and left
 * empty, so callers set the picture and text on image and name directly; no click listener is
 * attached here.
 */
package com.pritetia.Twanbroswer.multiple_widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetia.Twanbroswer.HomeActivity;
import com.pritetia.Twanbroswer.system.DensityUtil;

//图标与标题类
public class MenuItemButton extends LinearLayout {
    public TextView name;
    public ImageView image;
    public HomeActivity receiveActivity;

    public MenuItemButton(Context context) {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        
        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams imageParams;
        // Height 0 with weight 1 lets the icon take all vertical space the title leaves, and
        // CENTER_INSIDE shrinks the picture to fit without cropping.
        imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        image.setLayoutParams(imageParams);
        this.addView(image);
        
        name = new TextView(getContext());
        name.setTextSize(11.5f);
        name.setGravity(Gravity.CENTER);
        LayoutParams nameParams;
        // The title keeps its natural height plus a 7.5 dp top gap, which is taken first before
        // the icon gets the rest.
        nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(0, DensityUtil.dip2px(getContext(), 7.5f), 0, 0);
        name.setLayoutParams(nameParams);
        this.addView(name);
    }
}
