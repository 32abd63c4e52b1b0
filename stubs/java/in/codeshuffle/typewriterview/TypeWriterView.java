// Stands in for TypeWriterView's in.codeshuffle.typewriterview.TypeWriterView (not served here): a TextView that
// types its text out one character every `delay` ms.
package in.codeshuffle.typewriterview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypeWriterView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence text = "";
    private int index;
    private long delay = 40;
    private boolean withMusic;

    private final Runnable typer = new Runnable() {
        @Override
        public void run() {
            setText(text.subSequence(0, index));
            if (index < text.length()) {
                index++;
                handler.postDelayed(this, delay);
            }
        }
    };

    public TypeWriterView(Context context) {
        super(context);
    }

    public TypeWriterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelay(int delayMillis) {
        delay = delayMillis;
    }

    /** No sound is played on this machine; the setting is kept. */
    public void setWithMusic(boolean withMusic) {
        this.withMusic = withMusic;
    }

    public void animateText(String txt) {
        text = txt == null ? "" : txt;
        index = 0;
        setText("");
        handler.removeCallbacks(typer);
        handler.postDelayed(typer, delay);
    }

    public void removeAnimation() {
        handler.removeCallbacks(typer);
    }
}
