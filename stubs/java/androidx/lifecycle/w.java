package androidx.lifecycle;

// Decompiled short name of androidx.lifecycle.ViewModel (AndroidX Lifecycle).

public abstract class w extends ViewModel {
}
