/*
 * Reads a whole file into memory and decodes it as UTF-8; try-with-resources closes the stream
 * even when a read throws.
 */
package com.elvoria.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * The whole file as UTF-8 text.
     */
    public static String readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding after all bytes are collected keeps a multi-byte character that spans two
            // chunks intact.
            return out.toString("UTF-8");
        }
    }
}
