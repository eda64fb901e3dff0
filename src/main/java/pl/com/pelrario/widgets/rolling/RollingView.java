/*
 * Draws one bitmap rotated about its centre by a stored angle in degrees, and sizes the view to
 * that bitmap. The hour and minute setters turn a clock value into a fraction of a full turn
 * through setPosition, which stores the angle and asks for a redraw.
 */
package pl.com.pelrario.widgets.rolling;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RollingView extends View {

	private float angle;

	private Bitmap rotableBitmap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RollingView(Context context) {
		super(context);
	}

	public RollingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RollingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
		invalidate();
	}

	public void setPosition(float position, float scale) {
		// The angle is the fraction of scale times 360 degrees, so position 15 on scale 60 gives
		// 90.
		float angleDelta = 360 * position / scale;
		setAngle(angleDelta);
	}

	public void setHour(float hour) {
		// Folds 24-hour values onto the 12-hour dial, so 15 becomes 3, which is 90 degrees; only
		// one subtraction runs, so 24 or more stays at 12 or above.
		if (hour >= 12)
			hour = hour - 12;
		setPosition(hour, 12f);
	}

	public void setMinute(float minute) {
		setPosition(minute, 60f);
	}

	public Bitmap getRotableBitmap() {
		return rotableBitmap;
	}

	public void setRotableBitmap(Bitmap backgroundBitmap) {
		this.rotableBitmap = backgroundBitmap;
		// The view's size is the bitmap's, so it is measured and drawn again.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.rotableBitmap != null) {
			int width = rotableBitmap.getWidth();
			int height = rotableBitmap.getHeight();
			int centerX = width / 2;
			int centerY = height / 2;
			// The rotation pivot is the bitmap's centre, not the view's; for odd sizes, integer
			// division drops the half pixel.
			canvas.rotate(this.angle, centerX, centerY);
			canvas.drawBitmap(rotableBitmap, 0, 0, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (this.rotableBitmap != null) {
			width = rotableBitmap.getWidth();
			height = rotableBitmap.getHeight();
		}
		// The parent's measure specs are ignored, and with no bitmap the view measures zero by
		// zero.
		setMeasuredDimension(width, height);
	}

}
