package androidx.databinding;

// Stand-in for androidx.databinding.DataBindingComponent (AndroidX Data Binding runtime).

public interface DataBindingComponent {
}
