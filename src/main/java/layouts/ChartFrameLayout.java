package layouts;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame that holds a chart screen's image. */
public class ChartFrameLayout extends FrameLayout {
	public ChartFrameLayout(Context context) {
		super(context);
	}
}
