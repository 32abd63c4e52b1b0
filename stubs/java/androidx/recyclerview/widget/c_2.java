package androidx.recyclerview.widget;

// Decompiled short name of androidx.recyclerview.widget.DefaultItemAnimator (AndroidX RecyclerView).

public class c_2 extends DefaultItemAnimator {
}
