// Stands in for android-gif-drawable's pl.droidsonroids.gif.GifImageView (not served here): an ImageView, which
// shows the GIF's first frame.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
