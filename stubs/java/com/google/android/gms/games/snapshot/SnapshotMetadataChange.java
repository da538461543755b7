/* Stand-in for Play Games services' SnapshotMetadataChange: a plain value. */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
    public static final class Builder {
        public Builder setDescription(String description) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
