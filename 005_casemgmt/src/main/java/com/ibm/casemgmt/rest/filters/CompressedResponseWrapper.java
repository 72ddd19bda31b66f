package com.ibm.casemgmt.rest.filters;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response wrapper used by CompressionFilter: what the servlet writes, through the output stream
 * or the writer, is sent gzip-compressed with "Content-Encoding: gzip". The header is set when the
 * first byte is written, so a response without a body goes out unchanged. finishResponse() must be
 * called once the servlet is done, to write the end of the gzip stream.
 */
public class CompressedResponseWrapper extends HttpServletResponseWrapper {
    private GzipOutputStream gzipStream = null;
    private PrintWriter writer = null;

    public CompressedResponseWrapper(HttpServletResponse response) {
        super(response);
    }

    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        if (this.writer != null) {
            throw new IllegalStateException("getWriter() has already been called");
        }
        return getGzipStream();
    }

    @Override
    public PrintWriter getWriter() throws IOException {
        if (this.writer == null) {
            if (this.gzipStream != null) {
                throw new IllegalStateException("getOutputStream() has already been called");
            }
            this.writer = new PrintWriter(new OutputStreamWriter(getGzipStream(), getCharacterEncoding()));
        }
        return this.writer;
    }

    /**
     * The length of the uncompressed body does not apply to the compressed one, so it is not sent.
     */
    @Override
    public void setContentLength(int len) {
    }

    @Override
    public void setContentLengthLong(long len) {
    }

    @Override
    public void flushBuffer() throws IOException {
        if (this.writer != null) {
            this.writer.flush();
        } else if (this.gzipStream != null) {
            this.gzipStream.flush();
        }
        super.flushBuffer();
    }

    /**
     * Writes the rest of the compressed body. Does nothing when nothing was written.
     */
    public void finishResponse() throws IOException {
        if (this.writer != null) {
            this.writer.close();
        } else if (this.gzipStream != null) {
            this.gzipStream.close();
        }
    }

    private GzipOutputStream getGzipStream() throws IOException {
        if (this.gzipStream == null) {
            this.gzipStream = new GzipOutputStream((HttpServletResponse) getResponse());
        }
        return this.gzipStream;
    }

    /**
     * Compresses into the wrapped response's output stream. Closing it finishes the gzip data
     * and closes that stream.
     */
    private static final class GzipOutputStream extends ServletOutputStream {
        private final HttpServletResponse response;
        private final ServletOutputStream out;
        private GZIPOutputStream gzip = null;
        private boolean closed = false;

        GzipOutputStream(HttpServletResponse response) throws IOException {
            this.response = response;
            this.out = response.getOutputStream();
        }

        private GZIPOutputStream gzip() throws IOException {
            if (this.closed) {
                throw new IOException("stream closed");
            }
            if (this.gzip == null) {
                this.response.setHeader("Content-Encoding", "gzip");
                this.gzip = new GZIPOutputStream(this.out, true);
            }
            return this.gzip;
        }

        @Override
        public void write(int b) throws IOException {
            gzip().write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            gzip().write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            if (this.gzip != null && !this.closed) {
                this.gzip.flush();
            }
        }

        @Override
        public void close() throws IOException {
            if (!this.closed) {
                this.closed = true;
                if (this.gzip != null) {
                    this.gzip.close();
                }
            }
        }

        @Override
        public boolean isReady() {
            return this.out.isReady();
        }

        @Override
        public void setWriteListener(WriteListener listener) {
            this.out.setWriteListener(listener);
        }
    }
}
