/*
 * Cursor callback with two modes set by its constructor. Neither constructor keeps the kind
 * argument.
 */
package callbacks;

import android.database.Cursor;
import android.net.Uri;

import com.quasatro.core.entities.QSummary;
import com.quasatro.qcm.tools.converter.pdf.managers.PdfManager;

import app.async.CursorDecoder;
import app.async.CursorVisitor;

/**
 * Kind 12 reads a queried row into a PdfInfo through PdfManager.readPdfInfo; kind 13 keeps what
 * its row reader makes of each row in the first slot of its holder.
 */
public final class QueryRowHandler implements CursorVisitor, CursorDecoder {
    public Uri uri;
    public QSummary summary;
    public Object[] holder;
    public CursorDecoder rowReader;

    public QueryRowHandler(int kind, Uri uri, QSummary summary) {
        this.uri = uri;
        this.summary = summary;
    }

    public QueryRowHandler(int kind, Object[] holder, CursorDecoder rowReader) {
        this.holder = holder;
        this.rowReader = rowReader;
    }

    @Override
    public Object decode(Cursor cursor, Uri documentUri) {
        // Reads uri and summary, so only an instance built with them can decode.
        return PdfManager.readPdfInfo(uri, summary, cursor, documentUri);
    }

    @Override
    public void visit(Cursor cursor, Uri documentUri) {
        // Needs the holder and rowReader from the second constructor. The one-slot array lets the
        // caller read the decoded row after the visit.
        holder[0] = rowReader.decode(cursor, documentUri);
    }
}
