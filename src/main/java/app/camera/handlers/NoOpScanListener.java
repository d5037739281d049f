/*
 * Completion callback for media scans that ignores the scanned path and URI. It holds no state, so
 * one shared instance is used.
 */
package app.camera.handlers;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class NoOpScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final NoOpScanListener INSTANCE = new NoOpScanListener();

    @Override
    public final void onScanCompleted(String str, Uri uri) {
    }
}
