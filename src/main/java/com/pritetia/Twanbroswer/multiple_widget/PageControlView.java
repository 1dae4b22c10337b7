/*
 * Draws a row of small dots, one per page, and marks the current page. The constructor stores the
 * count and two background resource ids, then initView adds the dots with ids 0 to pageCount minus
 * one; setCurrentPage finds each dot by that id and repaints it.
 */
package com.pritetia.Twanbroswer.multiple_widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.pritetia.Twanbroswer.R;
import com.pritetia.Twanbroswer.system.DensityUtil;

public class PageControlView extends LinearLayout {
    private int pageCount;
    private int defaultColor;
    private int currentColor;

    /**
     * defaultColor and currentColor are resource ids passed to setBackgroundResource, not colour
     * values.
     */
    public PageControlView(Context context,int pageCount, int defaultColor,int currentColor) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundResource(R.color.clear_color);

        this.pageCount = pageCount;
        this.defaultColor = defaultColor;
        this.currentColor = currentColor;
        initView(context);
    }

    private void initView(Context context) {
        // Each dot is a 5 dp square with 5 dp on every side, so dots sit 10 dp apart.
        int width = DensityUtil.dip2px(context, 5);
        int marginLeft = DensityUtil.dip2px(context, 5);
        int marginRight = DensityUtil.dip2px(context, 5);
        int marginTop = DensityUtil.dip2px(context, 5);
        int marginBottom = DensityUtil.dip2px(context, 5);
        
        for (int i = 0; i < pageCount; i++) {
            // 循环创建小点，以序号作为id
            View view = new View(context);
            // The id equals the dot's index so setCurrentPage can find it with findViewById(i)
            // without keeping a list.
            view.setId(i);
            view.setBackgroundResource(defaultColor);
            LayoutParams layoutParams = new LayoutParams(width, width);
            layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            view.setLayoutParams(layoutParams);
            addView(view);
        }
    }

    //设置当前页
    public void setCurrentPage(int currentPage) {
        for (int i = 0; i < pageCount; i++) {
            View view = findViewById(i);
            if (i == currentPage) {
                view.setBackgroundResource(currentColor);
            } else {
                view.setBackgroundResource(defaultColor);
            }
        }
    }
    
}
