/*
 * Declares reading, skipping and peeking over a byte stream, with getPosition and getPeekPosition
 * reporting two separate positions. Every method that moves data may throw IOException or
 * InterruptedException.
 */
package unnamed;

import java.io.IOException;

public interface ByteStreamReader {

    int readSome(byte[] dest, int offset, int length)
            throws IOException, InterruptedException;

    void readFully(byte[] dest, int offset, int length)
            throws IOException, InterruptedException;

    boolean readOptionally(byte[] dest, int offset, int length, boolean allowEndOfInput)
            throws IOException, InterruptedException;

    long getPosition();

    void skipFully(int length) throws IOException, InterruptedException;

    void skipPeek(int length) throws IOException, InterruptedException;

    void peekFully(byte[] dest, int offset, int length)
            throws IOException, InterruptedException;

    long getPeekPosition();

    void resetPeek();

}
