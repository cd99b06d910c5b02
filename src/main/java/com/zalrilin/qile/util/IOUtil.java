/*
 * Reads whole streams or files into UTF-8 strings and copies streams into files, both through one
 * 8 KB buffer loop. readInputStream always closes the stream it is given, and writeFile closes its
 * input too, so callers hand over the stream. Failures are logged and become "" or false, except
 * in readInputStream, which throws.
 */
package com.zalrilin.qile.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件与流的读写
 */
public class IOUtil {

    private static final String TAG = "IOUtil";

    /**
     * 读出文件的全部文本（UTF-8），失败时为 ""
     */
    public String readFile(File file) {
        try {
            // readInputStream closes the FileInputStream. A missing file fails here with
            // FileNotFoundException, which is logged.
            return readInputStream(new FileInputStream(file));
        } catch (IOException e) {
            LogUtil.i(TAG, "读取文件失败 : " + file + " ," + e);
            return "";
        }
    }

    /**
     * 读出流的全部文本（UTF-8）并关闭流
     */
    public String readInputStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // Decoding only after all bytes are collected keeps multi-byte characters that
            // straddle two buffer reads intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * 把流写到文件（需要时建上级目录），写完关闭流，返回是否成功
     */
    public boolean writeFile(InputStream in, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            copy(input, out);
            return true;
        } catch (IOException e) {
            LogUtil.i(TAG, "写入文件失败 : " + path + " ," + e);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
