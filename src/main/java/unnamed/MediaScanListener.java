/*
 * Callback for one MediaScannerConnection. Once connected, it asks the scanner to scan the stored
 * path as image/png, and it disconnects when that scan completes. setConnection must be called
 * before connecting, because both callbacks use the stored connection.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

/** Scans one saved file into the media store, then closes the connection. */
public class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {
    private final String path;
    private MediaScannerConnection connection;

    public MediaScanListener(String path) {
        this.path = path;
    }

    public void setConnection(MediaScannerConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, "image/png");
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
