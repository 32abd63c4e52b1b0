package androidx.recyclerview.widget;

// Stand-in for androidx.recyclerview.widget.DefaultItemAnimator (AndroidX RecyclerView library). The
// stand-in RecyclerView shows changes at once, so there is nothing to animate.

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
