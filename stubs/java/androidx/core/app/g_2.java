package androidx.core.app;

// Decompiled short name of androidx.core.app.NavUtils (AndroidX Core): e = navigateUpFromSameTask
// (inherited).

public class g_2 extends NavUtils {
}
