package androidx.appcompat.app;

// Decompiled short name of androidx.appcompat.app.ActionBar (AndroidX AppCompat).

public class a_2 extends ActionBar {

    a_2(android.app.ActionBar bar) {
        super(bar);
    }
}
