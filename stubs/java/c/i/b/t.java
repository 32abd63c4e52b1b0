// Stands in for the decompiled name of Picasso 2.5's com.squareup.picasso.Picasso (served by picasso 2.5.2). Picasso
// cannot be subclassed outside its package, so this is a thin wrapper: r(ctx) = with(ctx), m/j/l = load(String/res/File).
package c.i.b;

import android.content.Context;

import com.squareup.picasso.Picasso;

import java.io.File;

public class t {

    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Picasso.with */
    public static t r(Context context) {
        return new t(Picasso.with(context));
    }

    /** load(String) */
    public x m(String path) {
        return new x(picasso.load(path));
    }

    /** load(int resourceId) */
    public x j(int resourceId) {
        return new x(picasso.load(resourceId));
    }

    /** load(File) */
    public x l(File file) {
        return new x(picasso.load(file));
    }

    /** Picasso.LoadedFrom */
    public enum e_2 {
        MEMORY, DISK, NETWORK;

        static e_2 of(Picasso.LoadedFrom from) {
            return from == null ? null : valueOf(from.name());
        }
    }
}
