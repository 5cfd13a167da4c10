package pipes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Output stream to a temporary file; closing the stream deletes the file (descriptors already
 * duplicated from it stay readable).
 */
public class TempFileOutputStream extends FileOutputStream {
    public File file;

    public TempFileOutputStream(File file) throws FileNotFoundException {
        super(file);
        this.file = file;
    }

    @Override
    public void close() throws IOException {
        super.close();
        if (file != null)
            file.delete();
    }
}
