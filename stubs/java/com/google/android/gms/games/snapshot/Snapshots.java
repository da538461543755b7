/*
 * Stand-in for Play Games services' Snapshots: named snapshots kept in memory for the app. open
 * fails with STATUS_SNAPSHOT_NOT_FOUND for a name never committed unless asked to create it, and
 * commitAndClose keeps the bytes. Like the real one, it needs a connected client.
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class Snapshots {
    public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;

    private final Map<String, byte[]> mSaved = new HashMap<String, byte[]>();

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
        synchronized (mSaved) {
            bytes = mSaved.get(name);
        }
        if (bytes == null && createIfNotFound)
            bytes = new byte[0];
        final Snapshot snapshot = bytes == null ? null : new Snapshot(name, bytes);
        final Status status = new Status(snapshot == null ? STATUS_SNAPSHOT_NOT_FOUND : 0);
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
        }
        final Status status = new Status(0);
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
