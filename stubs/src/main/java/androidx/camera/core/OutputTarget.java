// Stand-in for CameraX (a device library not served here): where a picture or a video goes, a file or a
// new row of a MediaStore collection, and where it went. ImageCapture's and VideoCapture's options and
// results are both these.
package androidx.camera.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

abstract class OutputTarget {
    final File file;
    final ContentResolver contentResolver;
    final Uri saveCollection;
    final ContentValues contentValues;

    OutputTarget(File file, ContentResolver contentResolver, Uri saveCollection, ContentValues contentValues) {
        this.file = file;
        this.contentResolver = contentResolver;
        this.saveCollection = saveCollection;
        this.contentValues = contentValues;
    }

    /** The file's uri, or a new MediaStore row made from the values. */
    Uri target() throws IOException {
        if (file != null) {
            return Uri.fromFile(file);
        }
        Uri uri = contentResolver.insert(saveCollection, contentValues);
        if (uri == null) {
            throw new IOException("MediaStore refused the insert into " + saveCollection);
        }
        return uri;
    }

    /** What a save hands its callback: where the picture or video went. */
    static class Results {
        private final Uri savedUri;

        Results(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }
}
