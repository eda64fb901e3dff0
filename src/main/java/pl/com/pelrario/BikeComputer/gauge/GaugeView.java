/*
 * Compound view that inflates the speedgauge layout into itself and exposes its label, value and
 * unit text views through setters. The value text size can come from the first GaugeView styled
 * attribute. The public dataType field is read by GpsGaugeProvider to choose the label and value
 * this gauge shows.
 */
package pl.com.pelrario.BikeComputer.gauge;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import pl.com.pelrario.BikeComputer.R;

public class GaugeView extends FrameLayout {

	public int dataType = 0;
	private TextView mTextViewLabel;
	private TextView mTextViewValue;
	private TextView mTextViewUnit;
	private int mHeight;
	private int mWidth;

	public GaugeView(Context context) {
		super(context);
		inflate(context, R.layout.speedgauge, this);
		initComponents();

	}

	public GaugeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = inflate(context, R.layout.speedgauge, this);
		// Read right after inflation, before any layout pass, so these hold the view's size at
		// that moment.
		mHeight = view.getHeight();
		mWidth = view.getWidth();
		initComponents();

		// Styled attributes are only read at run time, not in the layout editor preview.
		if (!this.isInEditMode()) {
			TypedArray attributesArray = context.getTheme()
					.obtainStyledAttributes(attrs, R.styleable.GaugeView, 0, 0);

			// A size of 0 (attribute absent) keeps the layout's own text size. Otherwise it is
			// applied as raw pixels so it is not scaled again.
			int viewTextFontSize = attributesArray.getDimensionPixelSize(0, 0);
			if (viewTextFontSize > 0) {
				mTextViewValue.setTextSize(
						android.util.TypedValue.COMPLEX_UNIT_PX,
						viewTextFontSize);
			}
		}

	}

	/**
	 * Must run after inflation, because the ids belong to the inflated children.
	 */
	private void initComponents() {
		mTextViewLabel = (TextView) findViewById(R.id.TextViewLabel);
		mTextViewValue = (TextView) findViewById(R.id.TextViewValue);
		mTextViewUnit = (TextView) findViewById(R.id.unit);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure sets the measured dimension again, so the FrameLayout's own measurement
		// is the one that remains.
		setMeasuredDimension(mWidth, mHeight);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setLabelText(CharSequence label) {
		mTextViewLabel.setText(label);
	}

	public void setUnit(CharSequence unit) {
		mTextViewUnit.setText(unit);
	}

	public void setValueText(CharSequence value) {
		mTextViewValue.setText(value);
	}

	public int getTextColor() {
		// Returns the default colour of the value view's colour state list.
		return mTextViewValue.getTextColors().getDefaultColor();
	}

	public void setTextColor(int color) {
		mTextViewValue.setTextColor(color);
	}

}
