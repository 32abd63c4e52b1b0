// Stands in for Firebase's com.google.firebase.storage.StorageReference (not served here).
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** Reads the file's bytes and keeps them under this path. */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        byte[] bytes;
        try {
            // The file is read whole on the calling thread before putFile returns; Firebase
            // uploads in the background and reports progress.
            bytes = read(uri);
        } catch (IOException | RuntimeException e) {
            task.fail(e);
            return task;
        }
        synchronized (storage) {
            storage.objects.put(path, bytes);
        }
        task.succeed(new UploadTask.TaskSnapshot(bytes.length, new StorageMetadata(path, bytes.length)));
        return task;
    }

    /** A file:// URL holding this object's bytes. */
    public Task<Uri> getDownloadUrl() {
        byte[] bytes;
        synchronized (storage) {
            bytes = storage.objects.get(path);
        }
        if (bytes == null) {
            // Firebase fails with a StorageException of code ERROR_OBJECT_NOT_FOUND instead.
            return Tasks.forException(new IOException("Object does not exist at location: " + path));
        }
        try {
            Context context = currentApplication();
            File root = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
            File file = new File(new File(root, "firebase-storage"), path);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            // Firebase gives an https URL to the hosted object instead, which other devices can
            // read.
            return Tasks.forResult(Uri.fromFile(file));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private static byte[] read(Uri uri) throws IOException {
        InputStream in;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            in = new FileInputStream(uri.getPath());
        } else {
            Context context = currentApplication();
            if (context == null) {
                throw new IOException("No application to read " + uri);
            }
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
