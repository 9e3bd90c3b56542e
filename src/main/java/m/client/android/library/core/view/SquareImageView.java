/*
 * An ImageView that stays square by setting its height to its measured width. It also keeps a
 * checked flag through Checkable; the flag alone changes nothing that is drawn.
 */
package m.client.android.library.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

public class SquareImageView extends ImageView implements Checkable {

	private boolean checked = false;

	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	// height follows the measured width so the view stays square
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the current value again returns early; toggle flips the flag by calling this
		// method.
		if (this.checked == checked)
			return;

		this.checked = checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

}
