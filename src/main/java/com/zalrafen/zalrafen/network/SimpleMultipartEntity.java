/*
 * Builds a multipart/form-data request body in a byte buffer and hands it to Apache's HTTP client
 * as an HttpEntity. Each addPart reads its content fully into memory, then writePart appends the
 * boundary line, the part's headers, a blank line, the bytes and a CRLF. The body is sealed with
 * the closing boundary by a part flagged isLast, or by the first getContentLength, getContent or
 * writeTo. After that, any part added is dropped without notice, so add every part before the body
 * is read.
 */
package com.zalrafen.zalrafen.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * A multipart/form-data body built in memory: text parts and file parts in the order added. The
 * closing boundary follows the part marked last, or is added when the body is written.
 */
public class SimpleMultipartEntity implements HttpEntity {
    /**
     * A random boundary for each entity: "----" plus the UUID's 32 hex digits. getContentType must
     * announce this same value.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Set once the closing boundary is written. From then on writePart and close do nothing, so
     * the closing line stays last.
     */
    private boolean closed;

    public void addPart(String key, String value) {
        writePart("Content-Disposition: form-data; name=\"" + key + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n", value.getBytes(StandardCharsets.UTF_8), false);
    }

    public void addPart(String key, String fileName, InputStream in, boolean isLast) {
        addPart(key, fileName, in, "application/octet-stream", isLast);
    }

    public void addPart(String key, String fileName, InputStream in, String contentType, boolean isLast) {
        try {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads the stream to its end (-1) into memory, since the part is written whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                content.write(buffer, 0, n);
            }
            in.close();
            writePart("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: " + contentType + "\r\n", content.toByteArray(), isLast);
        } catch (IOException e) {
            // On a read failure nothing is written and the part is left out; the caller is not
            // told.
            e.printStackTrace();
        }
    }

    private void writePart(String headers, byte[] content, boolean isLast) {
        if (closed) {
            return;
        }
        // For example: "--" + boundary, CRLF, then the header lines (each ending in CRLF), then a
        // CRLF that leaves the blank line separating headers from content.
        byte[] head = ("--" + boundary + "\r\n" + headers + "\r\n").getBytes(StandardCharsets.UTF_8);
        out.write(head, 0, head.length);
        out.write(content, 0, content.length);
        // A CRLF ends the content, so the next "--boundary" starts on its own line.
        out.write('\r');
        out.write('\n');
        if (isLast) {
            close();
        }
    }

    private void close() {
        if (!closed) {
            byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            out.write(end, 0, end.length);
            closed = true;
        }
    }

    /**
     * Seals the body before copying it, so the length and the content come from the same bytes and
     * repeated reads agree.
     */
    private byte[] body() {
        close();
        return out.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public long getContentLength() {
        return body().length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(body());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        outstream.write(body());
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    @Deprecated
    public void consumeContent() {
    }
}
