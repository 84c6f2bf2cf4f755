/*
 * Reads an InputStream to its end into a byte array, 1 KB at a time.
 */
package com.xl.wuyu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    static byte[] convertIsToByteArray(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            baos.flush();
        } catch (IOException e) {
            // On an I/O error, the bytes read so far are returned and the stream is left unclosed.
            e.printStackTrace();

        }
        return baos.toByteArray();
    }
}
