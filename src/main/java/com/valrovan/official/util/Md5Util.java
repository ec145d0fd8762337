/*
 * Computes lowercase hex MD5 digests of strings, encoded as UTF-8, and of files, and checks a file
 * against an expected digest. All hashing goes through one static MessageDigest, so each getMd5
 * takes the class-wide lock before touching it. In finally it releases the lock only if this
 * thread holds it. Any failure, including an interrupt while waiting for the lock, is printed and
 * yields null.
 */
package com.valrovan.official.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

public class Md5Util {

    /**
     * Guards md5 below: a MessageDigest keeps running state between update and digest, so two
     * threads must not feed it at once.
     */
    private static ReentrantLock reentrantLock = new ReentrantLock(false);
    private static MessageDigest md5 = null;

    static {
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String getMd5(String str) {
        String md5Value = null;

        if (str == null) {
            return md5Value;
        }

        try {
            reentrantLock.lockInterruptibly();
            byte[] input = str.getBytes("UTF-8");
            md5.update(input);
            md5Value = bufferToHex(md5.digest());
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

        return md5Value;
    }

    public static String getMd5(File file) {
        String md5Value = null;

        try {
            reentrantLock.lockInterruptibly();

            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
            try {
                // The file is read in 10 MiB chunks, and only the num bytes actually read are fed
                // in, so a short last chunk adds no stale bytes.
                byte[] input = new byte[10 * 1024 * 1024];
                int num;
                while ((num = randomAccessFile.read(input)) != -1) {
                    md5.update(input, 0, num);
                }
                md5Value = bufferToHex(md5.digest());
            } finally {
                randomAccessFile.close();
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

        return md5Value;
    }

    public static boolean checkMd5(File file, String md5) {
        if (md5 == null) {
            return false;
        }

        // A null digest from getMd5 never equals a non-null string, so a read failure reports a
        // mismatch.
        return (md5.equalsIgnoreCase(getMd5(file)));
    }

    /**
     * Each byte is masked to 0..255 and written as two hex digits, e.g. -1 gives ff and 10 gives
     * a, padded to 0a, so a 16-byte MD5 becomes 32 characters.
     */
    private static String bufferToHex(byte bytes[]) {
        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }

        return md5StrBuff.toString().toLowerCase();
    }

}
