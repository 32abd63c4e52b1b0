// Stands in for android-gif-drawable's pl.droidsonroids.gif.GifTextView (not served here): a TextView, whose GIF
// drawables show their first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GifTextView extends TextView {

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
