/*
 * A ByteArrayOutputStream whose backing array is borrowed from Volley's ByteArrayPool and given
 * back on close. ensureCapacity grows the array from the pool before each super.write, so the
 * superclass always finds enough room.
 */
package app.imageloader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.android.volley.toolbox.ByteArrayPool;

/**
 * A version of ByteArrayOutputStream that obtains the byte[] to write data to from a pool.
 */
public class PooledByteArrayStream extends ByteArrayOutputStream {

    private static final int DEFAULT_BUFFER_SIZE = 256;
    private final ByteArrayPool pool;

    public PooledByteArrayStream(ByteArrayPool pool) {
        this(pool, DEFAULT_BUFFER_SIZE);
    }

    public PooledByteArrayStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // Requests smaller than 256 are raised to 256, and the pool may hand back a larger array
        // than requested.
        buf = pool.getBuf(Math.max(size, DEFAULT_BUFFER_SIZE));
    }

    @Override
    public void close() throws IOException {
        pool.returnBuf(buf);
        // After close, buf is null, so any later write or toByteArray throws; read the bytes
        // before closing.
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }

    private void ensureCapacity(int bytesToAdd) {
        if (count + bytesToAdd > buf.length) {
            // Growth doubles the needed size. For example, count 200 in a 256 buffer plus a
            // 100-byte write needs 300, so 600 is requested, 200 bytes are copied and the old
            // array goes back to the pool.
            byte[] bytesIn = pool.getBuf((count + bytesToAdd) * 2);
            System.arraycopy(buf, 0, bytesIn, 0, count);
            pool.returnBuf(buf);
            buf = bytesIn;
        }
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
