/* Stand-in for Play Games services' SnapshotMetadataChange: a description, a plain value. */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
    final String mDescription;

    SnapshotMetadataChange(String description) {
        mDescription = description;
    }

    public static final class Builder {
        private String mDescription;

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(mDescription);
        }
    }
}
