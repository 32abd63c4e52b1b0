package androidx.appcompat.app;

// Decompiled short name of androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat).

public class e_2 extends AppCompatActivity {
}
