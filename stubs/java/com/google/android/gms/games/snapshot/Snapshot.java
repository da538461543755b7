/* Stand-in for Play Games services' Snapshot: an open named snapshot and its contents. */
package com.google.android.gms.games.snapshot;

public final class Snapshot {
    final String mName;
    private final SnapshotContents mContents;

    Snapshot(String name, byte[] bytes) {
        mName = name;
        mContents = new SnapshotContents(bytes);
    }

    public SnapshotContents getSnapshotContents() {
        return mContents;
    }
}
