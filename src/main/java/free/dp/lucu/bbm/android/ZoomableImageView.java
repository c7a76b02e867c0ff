/*
 * Sends every touch to a pinch detector that scales one kept matrix about the fingers' focus point
 * and reapplies it, so zoom builds up across gestures.
 */
package free.dp.lucu.bbm.android;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

//Shows the tapped picture; a two-finger pinch zooms it
public class ZoomableImageView extends ImageView {

	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleGestureDetector;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the MATRIX scale type, the view ignores setImageMatrix and sizes the image
		// itself.
		setScaleType(ScaleType.MATRIX);
		scaleGestureDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Each factor is relative to the previous event, so 1.5 then 1.2 leave the
						// image at 1.8 times its size.
						matrix.postScale(detector.getScaleFactor(),
								detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return scaleGestureDetector.onTouchEvent(event);
	}
}
