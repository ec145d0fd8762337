/*
 * Computes lowercase hex MD5 digests of a string's UTF-8 bytes or of a file's contents, and
 * compares a file's digest with an expected value. A single static MessageDigest is shared by all
 * calls, and a static lock serialises its use so concurrent callers do not mix bytes into one
 * digest.
 */
package com.valrovan.sdk.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

public class Md5Util {
    private static MessageDigest md5 = null;
    static {
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private static ReentrantLock reentrantLock = new ReentrantLock(false);

    /**
     * 获得字符串的md5签名
     *
     * @param data
     * @return
     */
    public static String getMd5(String data) {
        String md5Str = null;
        if (data == null) {
            md5Str = null;
        } else {
            try {
                // If the thread is interrupted while waiting, the exception is caught below and
                // the result is null. The isHeldByCurrentThread check then skips unlock, which
                // would throw if the lock was never taken.
                reentrantLock.lockInterruptibly();
                md5.update(data.getBytes("UTF-8"));
                // digest() also resets the MessageDigest, leaving it ready for the next caller.
                md5Str = bufferToHex(md5.digest());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reentrantLock.isHeldByCurrentThread()) {
                        reentrantLock.unlock();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return md5Str;
    }

    /**
     * 获得文件md5
     *
     * @param file
     * @return
     */
    public static String getMd5(File file) {
        String md5Str = null;
        try {
            reentrantLock.lockInterruptibly();
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            try {
                int len = 0;
                // Reads the file in 10 MiB chunks, with the buffer allocated anew on each call,
                // and feeds only the len bytes actually read.
                byte[] buf = new byte[10 * 1024 * 1024];
                while ((len = raf.read(buf)) != -1) {
                    md5.update(buf, 0, len);
                }
                md5Str = bufferToHex(md5.digest());
            } finally {
                raf.close();
                // A failed read leaves its bytes in the shared digest: drop them for the next caller.
                md5.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reentrantLock.isHeldByCurrentThread()) {
                    reentrantLock.unlock();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return md5Str;
    }

    public static boolean checkMd5(File file, String md5Tar) {
        boolean isOk = false;
        // A null md5Tar gives false without hashing. A null digest from a failed read also
        // compares unequal, and hex letter case is ignored.
        if (md5Tar != null) {
            String md5File = getMd5(file);
            if (md5Tar.equalsIgnoreCase(md5File)) {
                isOk = true;
            }
        }
        return isOk;
    }

    private static String bufferToHex(byte[] bytes) {
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is masked to 0–255 and padded to two hex digits, so 0x0A gives "0a" rather
            // than "a". A 16-byte MD5 therefore yields 32 characters.
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & bytes[i]));
        }
        return md5StrBuff.toString().toLowerCase();
    }
}
