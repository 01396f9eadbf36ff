/*
 * Bundles the five arguments of a ContentResolver.query call in public mutable fields, so a caller
 * can adjust, say, selection or sortOrder before running it; Song.getQuery builds the default one.
 */
package musicplayer.mp3player.s9musicapps.models;

import android.net.Uri;

/**
 * A content-resolver query whose parts callers may change before running it.
 */
public class Query {
    public Uri uri;
    public String[] projection;
    public String selection;
    public String[] selectionArgs;
    public String sortOrder;

    public Query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }
}
