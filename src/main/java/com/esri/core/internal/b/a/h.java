/*
 * Builds a multipart/form-data upload body for one file in memory and exposes it as an HttpEntity.
 * The constructor reads the whole file and writes two parts. The first is the file under field
 * name attachment, with its file name and content type. The second is a field f whose value is
 * json. Each part is separated by a boundary made of the hyphen prefix plus the current time in
 * milliseconds. getContentType announces the same boundary and getContentLength reports the
 * prebuilt array's size. writeTo writes that array, flushes it and closes the given stream, so the
 * entity can be written more than once but not read through getContent.
 */
package com.esri.core.internal.b.a;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * Constructs a minimal multipart form for uploading a single file.
 *
 */
public final class h implements HttpEntity {

    /**
     * Default content type
     */
    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    /**
     * Default field name
     */
    private static final String DEFAULT_FIELD_NAME = "attachment";

    /**
     * Our boundary (after stripping the prefix ( hyphens)
     */
    static final byte[] boundaryPrefix = "---------------------------"
            .getBytes();

    /**
     * File that will be uploaded
     */
    File file;

    /**
     * Content type of file
     */
    String contentType;

    /**
     * Timestamp part of the boundary
     */
    final byte[] boundarySuffix;

    /**
     * The complete request bytes, built once in the constructor. Changes to the file after
     * construction are not seen by getContentLength or writeTo.
     */
    final byte[] body;

    /**
     * IOException from reading the file propagates, so no entity exists for an unreadable file. A
     * null contentType falls back to application/octet-stream.
     */
    public h(File file, String contentType) throws IOException {
        this.file = file;
        this.contentType = contentType;

        // If currentTimeMillis returned 5000, each delimiter line would be two hyphens, the
        // prefix, then 5000. getContentType rebuilds the same string from these fields.
        boundarySuffix = Long.toString(System.currentTimeMillis()).getBytes();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // append prefix
        bos.write('-');
        bos.write('-'); // 2 hyphens

        // write out the boundary
        bos.write(boundaryPrefix);
        bos.write(boundarySuffix);

        // we need crlf now at the end
        bos.write('\r');
        bos.write('\n');

        // field name
        bos.write(("Content-Disposition: form-data; name=\"").getBytes());
        bos.write(DEFAULT_FIELD_NAME.getBytes());

        // filename
        bos.write(("\"; filename=\"").getBytes());
        // The file name and the header text are encoded with the platform default charset.
        bos.write(this.file.getName().getBytes());
        bos.write(('\"'));

        bos.write('\r');
        bos.write('\n');

        // content type
        bos.write("Content-Type: ".getBytes());
        bos.write(this.contentType == null ? DEFAULT_CONTENT_TYPE.getBytes()
                : this.contentType.getBytes());
        bos.write('\r');
        bos.write('\n');

        // blank line before the content
        bos.write('\r');
        bos.write('\n');

        // copy the file
        bos.write(readFile(this.file));

        bos.write('\r');
        bos.write('\n');

        // append prefix
        bos.write('-');
        bos.write('-');

        // write out the boundary
        bos.write(boundaryPrefix);
        bos.write(boundarySuffix);

        // Add crlf
        bos.write('\r');
        bos.write('\n');

        // This part has no Content-Type header. The leading CRLF of the next write ends its
        // headers with a blank line, and the CRLF after json ends the value before the next
        // delimiter.
        bos.write("Content-Disposition: form-data; name=\"f\"\r\n".getBytes());

        bos.write("\r\njson\r\n".getBytes());

        bos.write('-');
        bos.write('-');

        // write out the boundary
        bos.write(boundaryPrefix);
        bos.write(boundarySuffix);

        // The trailing two hyphens make this the closing delimiter; no CRLF follows it.
        bos.write('-');
        bos.write('-');

        bos.flush();

        bos.close();

        // ByteArrayOutputStream.close has no effect, so toByteArray still returns the full
        // contents.
        body = bos.toByteArray();

    }

    /**
     * Produces the same bytes as the constructor from the current file, contentType and
     * boundarySuffix fields, returning a new array each time.
     */
    private byte[] buildBody() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // append prefix
        bos.write('-');
        bos.write('-'); // 2 hyphens

        // write out the boundary
        bos.write(boundaryPrefix);
        bos.write(boundarySuffix);

        // we need crlf now at the end
        bos.write('\r');
        bos.write('\n');

        // field name
        bos.write(("Content-Disposition: form-data; name=\"").getBytes());
        bos.write(DEFAULT_FIELD_NAME.getBytes());

        // filename
        bos.write(("\"; filename=\"").getBytes());
        bos.write(file.getName().getBytes());
        bos.write(('\"'));

        bos.write('\r');
        bos.write('\n');

        // content type
        bos.write("Content-Type: ".getBytes());
        bos.write(this.contentType == null ? DEFAULT_CONTENT_TYPE.getBytes()
                : this.contentType.getBytes());
        bos.write('\r');
        bos.write('\n');

        // blank line before the content
        bos.write('\r');
        bos.write('\n');

        // copy the file
        bos.write(readFile(this.file));

        bos.write('\r');
        bos.write('\n');

        // append prefix
        bos.write('-');
        bos.write('-');

        // write out the boundary
        bos.write(boundaryPrefix);
        bos.write(boundarySuffix);

        // Add crlf
        bos.write('\r');
        bos.write('\n');

        bos.write("Content-Disposition: form-data; name=\"f\"\r\n".getBytes());

        bos.write("\r\njson\r\n".getBytes());

        bos.write('-');
        bos.write('-');

        // write out the boundary
        bos.write(boundaryPrefix);
        bos.write(boundarySuffix);

        bos.write('-');
        bos.write('-');

        bos.flush();

        bos.close();
        return bos.toByteArray();
    }

    /**
     * Copies the file in 1024-byte chunks until read returns -1, so an empty file gives an empty
     * array. The whole file is held in memory, and the input stream is closed in finally even when
     * a read fails.
     */
    private static final byte[] readFile(File file) throws IOException {
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int numRead = -1;
            while ((numRead = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, numRead);
            }

            bos.close();

            return bos.toByteArray(); // return the binary for the file.
        } finally {
            if (fis != null) {
                fis.close();
            }

        }
    }

    /**
     * True because the body is held fully in memory. isChunked and isStreaming both return its
     * negation, so both are false.
     */
    public final boolean isRepeatable() {
        return true;
    }

    public final boolean isChunked() {
        return !isRepeatable();
    }

    public final long getContentLength() {
        return body == null ? 0l : body.length;
    }

    public final Header getContentType() {
        return new BasicHeader("Content-Type",
                "multipart/form-data; boundary=" + new String(boundaryPrefix)
                        + new String(boundarySuffix));
    }

    public final Header getContentEncoding() {
        return null;
    }

    /**
     * This throws UnsupportedOperationException, not the declared IllegalStateException, so
     * callers must send the body through writeTo.
     */
    public final InputStream getContent() throws IllegalStateException {
        throw new UnsupportedOperationException(
                "Multipart form entity does not implement #getContent()");
    }

    public final void writeTo(OutputStream out) throws IOException {
        out.write(body);
        out.flush();
        out.close();
    }

    public final boolean isStreaming() {
        return !isRepeatable();
    }

    /**
     * Does nothing in practice, since isStreaming is false and there is no stream to release.
     */
    public final void consumeContent() {
        if (isStreaming()) {
            throw new UnsupportedOperationException(
                    "Streaming entity does not implement #consumeContent()");
        }
    }

}
