// Stands in for the decompiled name of Picasso 2.5's com.squareup.picasso.RequestCreator: a thin wrapper
// (RequestCreator cannot be subclassed outside its package); each short member is one real call.
package c.i.b;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;

public class x {

    private final RequestCreator creator;

    x(RequestCreator creator) {
        this.creator = creator;
    }

    /** into(ImageView) */
    public void g(ImageView target) {
        creator.into(target);
    }

    /** into(ImageView, Callback) */
    public void h(ImageView target, e_2 callback) {
        creator.into(target, callback);
    }

    /** into(Target) */
    public void i(c0 target) {
        creator.into(target);
    }

    /** memoryPolicy */
    public x j(MemoryPolicy policy, MemoryPolicy... more) {
        creator.memoryPolicy(policy, more);
        return this;
    }

    /** networkPolicy */
    public x k(NetworkPolicy policy, NetworkPolicy... more) {
        creator.networkPolicy(policy, more);
        return this;
    }

    /** centerCrop */
    public x l() {
        creator.centerCrop();
        return this;
    }

    /** placeholder(int) */
    public x m(int placeholderResId) {
        creator.placeholder(placeholderResId);
        return this;
    }

    /** placeholder(Drawable) */
    public x n(Drawable placeholder) {
        creator.placeholder(placeholder);
        return this;
    }

    /** resize */
    public x o(int targetWidth, int targetHeight) {
        creator.resize(targetWidth, targetHeight);
        return this;
    }

    /** transform */
    public x p(e0 transformation) {
        creator.transform(transformation);
        return this;
    }
}
