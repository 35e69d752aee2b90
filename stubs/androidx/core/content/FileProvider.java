// Replacement for androidx's FileProvider (androidx is not served by the registries here): it only
// builds the content URI of a file under the given authority; it serves no files.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    public static Uri e(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
