/* Stand-in for Play Games services' SnapshotContents: the bytes of an open snapshot. */
package com.google.android.gms.games.snapshot;

public final class SnapshotContents {
    byte[] mBytes;

    SnapshotContents(byte[] bytes) {
        mBytes = bytes;
    }

    public boolean writeBytes(byte[] content) {
        mBytes = content.clone();
        return true;
    }

    public byte[] readFully() {
        return mBytes.clone();
    }
}
