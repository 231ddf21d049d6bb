/*
 * Computes MD5 digests of strings, whole files and byte ranges of files, returned as raw 16-byte
 * arrays or as lowercase hex. Strings are hashed over the bytes from getBytes, which are UTF-8
 * when that charset is available. toHexString turns digest bytes into a hex string padded with
 * zeros to at least 32 characters.
 */
package com.kwai.opensdk.allin.internal.utils;

import com.kwai.opensdk.allin.internal.log.Flog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * 获取对象的MD5摘要值
     *
     * @param o 对象
     * @return MD5值(字节数值)，如果出错则返回空
     */
    public static byte[] getMd5ByteDigest(String o) {
        // A null input and a missing MD5 algorithm both give null.
        if (o != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(getBytes(o));
                return digest.digest();
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 获取字符串或者对象的MD5摘要值
     *
     * @param o 对象
     * @return MD5值(16进制字符串)，如果出错则返回字符串本身
     */
    public static String getMd5Digest(String o) {
        // A null input returns null. When MD5 is not available, the input string itself comes back
        // instead of a digest.
        if (o != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(getBytes(o));
                return toHexString(digest.digest()).toLowerCase();
            } catch (NoSuchAlgorithmException e) {
                return o;
            }
        }
        return null;
    }

    /**
     * 读取文件内容，并生成MD5摘要值
     *
     * @param file 文件
     * @return MD5值(字节数值)，如果出错则返回空
     */
    public static byte[] getFileMD5Digest(File file) throws IOException, NoSuchAlgorithmException {
        // Reads the file in 4096-byte chunks. A null file gives null. A missing or unreadable file
        // makes FileInputStream or read throw IOException to the caller.
        if (file != null) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            byte buffer[] = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            IOUtil.closeQuietly(in);
            return digest.digest();
        }

        return null;
    }

    /**
     * 读取文件内容，并生成MD5摘要值
     *
     * @param filePath 文件路径
     * @return MD5值(字节数值)，如果出错则返回空
     */
    public static byte[] getFileMD5Digest(String filePath) throws IOException, NoSuchAlgorithmException {
        return getFileMD5Digest(new File(filePath));
    }

    /**
     * 读取指定路径，指定长度的文件内容,并生成MD5
     *
     * @param path        文件路径
     * @param start       起始位置
     * @param contentSize 读取大小
     * @return MD5值(字节数值)，如果出错则返回空
     */
    public static byte[] getPartOfFileMD5Digest(String path, long start, long contentSize) {
        // A start outside 0 to file length − 1 falls back to 0. A contentSize past the end of the
        // file stops at EOF, so fewer bytes get hashed. An empty or missing file, where length is
        // 0, gives null, and any exception is logged and gives null.
        RandomAccessFile raf = null;
        File file = new File(path);
        if (file.length() > 0) {
            try {
                raf = new RandomAccessFile(file, "r");
                if (start >= 0 && start < file.length())
                    raf.seek(start);
                else
                    raf.seek(0);

                byte[] buffer = new byte[4096];// buffer
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");

                int handledSize = 0;
                int hasRead = 0;
                while (handledSize < contentSize && (hasRead = raf.read(buffer)) != -1) {
                    // Trims the last chunk to the requested size. For a 10000-byte file with start
                    // 0 and contentSize 5000, the first chunk hashes 4096 bytes and the second
                    // only 904.
                    if (hasRead > 0 && handledSize + hasRead > contentSize) {
                        int lastRead = (int) (contentSize - handledSize);
                        messageDigest.update(buffer, 0, lastRead);
                        handledSize += lastRead;
                    } else {
                        messageDigest.update(buffer, 0, hasRead);
                        handledSize += hasRead;
                    }
                }

                if (raf != null)
                    raf.close();

                return messageDigest.digest();

            } catch (Exception e) {
                Flog.e("MD5", e.getMessage());
            }
        }
        return null;
    }

    /**
     * Falls back to the platform default charset if UTF-8 is reported as unsupported.
     */
    public static byte[] getBytes(String str) {
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str.getBytes();
        }
    }

    /**
     * 将字节数组转换成16进制字符串
     *
     * @param b 字节数组
     * @return 16进制字符串
     */
    public static String toHexString(byte[] b) {
        if (b != null) {
            // BigInteger(1, b) reads the bytes as a positive number. %032X restores leading zeros,
            // so a digest whose first byte is 0 still prints as 32 characters.
            return String.format("%1$032X", new BigInteger(1, b)).toLowerCase();
        }

        return null;
    }

}
