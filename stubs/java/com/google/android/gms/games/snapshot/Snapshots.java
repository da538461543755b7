/*
 * Stand-in for Play Games services' Snapshots: named snapshots kept in memory for the app. open
 * fails with STATUS_SNAPSHOT_NOT_FOUND for a name never committed unless asked to create it, and
 * with STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE while that name is still open; commitAndClose keeps the
 * bytes and discardAndClose drops them, each closing the name. Like the real one, it needs a
 * connected client.
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Snapshots {
    public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
    public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;

    private final Map<String, byte[]> mSaved = new HashMap<String, byte[]>();
    private final Set<String> mOpen = new HashSet<String>();

    public interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();
    }

    public interface CommitSnapshotResult extends Result {
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, final String name, boolean createIfNotFound) {
        checkConnected(client);
        byte[] bytes;
        boolean open;
        synchronized (mSaved) {
            bytes = mSaved.get(name);
            if (bytes == null && createIfNotFound)
                bytes = new byte[0];
            open = bytes != null && !mOpen.add(name);
        }
        final Snapshot snapshot = bytes == null || open ? null : new Snapshot(name, bytes);
        final Status status = new Status(open ? STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE : snapshot == null ? STATUS_SNAPSHOT_NOT_FOUND : 0);
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public Snapshot getSnapshot() {
                return snapshot;
            }
        });
    }

    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        checkConnected(client);
        synchronized (mSaved) {
            mSaved.put(snapshot.mName, snapshot.getSnapshotContents().mBytes);
            mOpen.remove(snapshot.mName);
        }
        final Status status = new Status(0);
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
        checkConnected(client);
        synchronized (mSaved) {
            mOpen.remove(snapshot.mName);
        }
    }
}
