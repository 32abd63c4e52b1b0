// Stands in for the decompiled name of Firebase's StorageTask (not served here); b_2 is the task snapshot:
// b = getBytesTransferred, d = getTotalByteCount, c = getMetadata.
package com.google.firebase.storage;

public abstract class f0 {

    public static class b_2 {

        private final long bytes;
        private final StorageMetadata metadata;

        b_2(long bytes, StorageMetadata metadata) {
            this.bytes = bytes;
            this.metadata = metadata;
        }

        /** getBytesTransferred */
        public long b() {
            return bytes;
        }

        /** getTotalByteCount */
        public long d() {
            return bytes;
        }

        /** getMetadata */
        public StorageMetadata c() {
            return metadata;
        }
    }
}
