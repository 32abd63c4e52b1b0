// Stands in for Firebase's com.google.firebase.storage.StorageTask (not served here).
package com.google.firebase.storage;

public abstract class StorageTask<ResultT> {
}
