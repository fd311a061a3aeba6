package com.sellelor.calendarsdk.common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * skip() 在流尚未读到所需字节时可能少跳；这里一直跳到给定的字节数或流尾为止。
 */
public class FlushedInputStream extends FilterInputStream {

    public FlushedInputStream(InputStream inputStream) {
        super(inputStream);
    }

    @Override
    public long skip(long n) throws IOException {
        long totalBytesSkipped = 0L;
        while (totalBytesSkipped < n) {
            long bytesSkipped = in.skip(n - totalBytesSkipped);
            // When skip makes no progress, one byte is read to tell a stall from end of stream. -1
            // ends the loop, so the result can be less than n. A negative n returns 0.
            if (bytesSkipped == 0L) {
                int b = read();
                if (b < 0) {
                    break;
                }
                bytesSkipped = 1;
            }
            totalBytesSkipped += bytesSkipped;
        }
        return totalBytesSkipped;
    }
}
