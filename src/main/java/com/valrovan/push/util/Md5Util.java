/*
 * Computes lowercase hex MD5 digests of UTF-8 strings or whole files through one shared
 * MessageDigest. A static lock serializes the calls so concurrent callers cannot mix their input.
 * The string form turns failures into HttpAccessException, while the file form returns null.
 */
package com.valrovan.push.util;

import com.valrovan.push.PushErrorCode;
import com.valrovan.push.exception.HttpAccessException;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.ReentrantLock;

public class Md5Util {
	private static MessageDigest md5 = null;
	private static ReentrantLock reentrantLock = new ReentrantLock(false);
    static {
        try {
            // If MD5 is unavailable, md5 stays null, so each later call fails and takes its
            // method's error path.
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
        }
    }
    public static String getMd5(String s) throws HttpAccessException {
        try {
        	if(s==null){
        		return null;
        	}
        	// Interrupting a waiting thread throws InterruptedException, which becomes an
        	// HttpAccessException below.
        	reentrantLock.lockInterruptibly();
        	md5.update(s.getBytes("UTF-8"));
            // digest() also resets md5, so the next caller starts from an empty state.
            return bufferToHex(md5.digest());
        } catch (Exception e) {
        	e.printStackTrace();
            throw new HttpAccessException(PushErrorCode.ENCRYPT_ERROR, "加密请求时出现了错误，请联系客服",e);
        }finally{
        	try {
        		// Null input returns before locking, and an interrupted lockInterruptibly never
        		// acquires the lock, so unlock runs only when this thread holds it.
        		if(reentrantLock.isHeldByCurrentThread())
        			reentrantLock.unlock();
			} catch (Exception e) {
				e.printStackTrace();
				throw new HttpAccessException(PushErrorCode.ENCRYPT_ERROR, "加密请求时出现了错误，请联系客服",e);
			}
        }
    }
    
    public static String getMd5(File file) {
    	FileInputStream in = null;
    	try {
            reentrantLock.lockInterruptibly();
            in = new FileInputStream(file);
            FileChannel ch = in.getChannel();
            // Maps the file's full length read-only.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            md5.update(byteBuffer);
            return bufferToHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally{
        	try {
        		if(reentrantLock.isHeldByCurrentThread())
        			reentrantLock.unlock();
        		if(in != null)
        			in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
 		 
    private static String bufferToHex(byte bytes[]) {
        StringBuffer md5StrBuff = new StringBuffer();
         
        for (int i = 0; i < bytes.length; i++){
            // Pads one-digit bytes: 0x0A gives "a", which is written as "0a", so every byte yields
            // two characters.
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1){
            	md5StrBuff.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            }else{
            	md5StrBuff.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return md5StrBuff.toString().toLowerCase();	
    }
}
