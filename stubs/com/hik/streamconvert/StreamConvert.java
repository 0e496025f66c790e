// Stand-in for the Hikvision stream converter (native/vendor, can't run in the JVM): it cannot
// repackage RTP, so a conversion copies the stream as it comes: Start writes the header given to
// Create into the target file, InputData appends each packet, Stop closes the file, Release frees
// the index. Unknown indexes fail (-1 / false).
package com.hik.streamconvert;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StreamConvert {
    private static final StreamConvert INSTANCE = new StreamConvert();

    private final Map<Integer, byte[]> headers = new HashMap<>();
    private final Map<Integer, FileOutputStream> outputs = new HashMap<>();
    private int nextIndex;

    public static StreamConvert getInstance() {
        return INSTANCE;
    }

    public synchronized int Create(byte[] header, int size, int targetType) {
        if (header == null || size <= 0 || size > header.length) {
            return -1;
        }
        byte[] h = new byte[size];
        System.arraycopy(header, 0, h, 0, size);
        headers.put(nextIndex, h);
        return nextIndex++;
    }

    public synchronized boolean Start(int index, Object callback, String targetPath) {
        byte[] h = headers.get(index);
        if (h == null || targetPath == null || outputs.containsKey(index)) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(targetPath);
            out.write(h);
            outputs.put(index, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean InputData(int index, int dataType, byte[] data, int size) {
        FileOutputStream out = outputs.get(index);
        if (out == null || data == null || size <= 0 || size > data.length) {
            return false;
        }
        try {
            out.write(data, 0, size);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean Stop(int index) {
        FileOutputStream out = outputs.remove(index);
        if (out == null) {
            return false;
        }
        try {
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean Release(int index) {
        Stop(index);
        return headers.remove(index) != null;
    }
}
