/*
 * Compresses and decompresses byte data in the zlib format through java.util.zip, either fully in
 * memory or against streams the caller supplies. The array methods drive a Deflater or Inflater in
 * a loop that drains output 1 KB at a time into a growing buffer. The stream methods wrap the
 * caller's stream in a deflating or inflating filter. Each method catches its checked failures,
 * prints the stack trace and returns instead of throwing.
 */
package com.fenrinor.client.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public abstract class ZLibUtils {

    /**
     * byteArray is reassigned only after the loop completes, so on failure the input array itself
     * is returned; incompressible input can come back longer than it went in.
     */
    public static byte[] compress(byte[] byteArray) {
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(byteArray);
        // finish() must come before the loop, or finished() never turns true and the loop keeps
        // getting 0 bytes from deflate.
        compresser.finish();
        // Initial capacity equals the input length; the buffer grows if the output is larger.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(byteArray.length);
        try {
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            byteArray = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // end() releases the native zlib memory and is reached even after a failure, because the
        // catch swallows the exception.
        compresser.end();
        return byteArray;
    }

    /**
     * The wrapping stream is not closed, so os stays open; finish() writes the remaining
     * compressed data and trailer without closing it.
     */
    public static void compress(byte[] byteArray, OutputStream os) {
        DeflaterOutputStream dos = new DeflaterOutputStream(os);
        try {
            dos.write(byteArray, 0, byteArray.length);
            dos.finish();
            dos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static byte[] decompress(InputStream is) {
        InflaterInputStream iis = new InflaterInputStream(is);
        ByteArrayOutputStream o = new ByteArrayOutputStream(1024);
        try {
            int i = 1024;
            byte[] buf = new byte[i];
            // i is both the requested length and the count read, so after a short read of 300
            // bytes later calls ask for at most 300; the loop stops at -1 (end of stream) or 0.
            while((i=iis.read(buf, 0, i)) > 0){
                o.write(buf, 0, i);
            }
        }catch(IOException e){
            e.printStackTrace();
        }
        return o.toByteArray();
    }

    public static byte[] decompress(byte[] byteArray) {
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(byteArray);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(byteArray.length);
        try {
            byte[] buf = new byte[1024];
            // Runs until the inflater reaches the end of the zlib stream; a DataFormatException
            // from corrupt input lands in the catch, and the original compressed array is
            // returned.
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                bos.write(buf, 0, i);
            }
            byteArray = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        decompresser.end();
        return byteArray;
    }

}
