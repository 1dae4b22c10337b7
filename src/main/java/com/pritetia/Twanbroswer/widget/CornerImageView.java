/*
 * An ImageView that clips its drawing to a rounded rectangle with an 8 dp corner radius, converted
 * to pixels once when the view is built.
 */
package com.pritetia.Twanbroswer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pritetia.Twanbroswer.system.DensityUtil;

//圆角ImageView

public class CornerImageView extends ImageView {
	/**
	 * The path and rectangle are reused on every draw, so onDraw allocates nothing.
	 */
	private Path path = new Path();
	private RectF rect = new RectF();
	private float radius; //圆角半径

	public CornerImageView(Context context) {
		super(context);
		radius = DensityUtil.dip2px(context, 8);
	}

	public CornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = DensityUtil.dip2px(context, 8);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 按圆角矩形裁剪后再画
		path.reset();
		rect.set(0, 0, getWidth(), getHeight());
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Saving before the clip and restoring after keeps the clip limited to this view's own
		// drawing.
		int saveCount = canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
