// Stand-in for AndroidX emoji2 font helpers (R8-merged, renamed): maps a font file; reading emoji metadata is not supported.
package util;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class KeyboardUtils {
    public static MappedByteBuffer mapFont(Context context, Uri uri) {
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r", null);
             FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
            FileChannel channel = in.getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static Object readMetadata(MappedByteBuffer buffer) {
        // Always throws here; emoji2's MetadataListReader parses the font's emoji metadata.
        throw new UnsupportedOperationException("emoji metadata");
    }
}
