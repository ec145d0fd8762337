package com.valrovan.sdk.open;

import android.content.Context;

import com.valrovan.sdk.util.AndroidUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a version string stored at the very end of the installed APK. This is the tail of the ZIP
 * comment, laid out as: 1 byte, version (L bytes), 1 byte, L, then the 11-byte marker.
 */
public class FusionVerReader {

    private static final String EOF = "Valrovan#@!";

    public static String getFusionVerFromComment(Context context, String defaultValue) {
        RandomAccessFile reader = null;
        try {
            String path = AndroidUtil.getSourceDir(context);
            if (path == null) {
                return defaultValue;
            }
            reader = new RandomAccessFile(new File(path), "r");
            
            //Check EOF
            byte[] eofStrBytes = new byte[EOF.length()];
            // A file shorter than the marker gives a negative seek, which throws and returns
            // defaultValue.
            reader.seek(reader.length() - EOF.length());
            reader.readFully(eofStrBytes);
            if (!EOF.equals(new String(eofStrBytes))) {
                return defaultValue;
            }

            //Read FusionVer
            reader.seek(reader.length() - EOF.length() - 1);
            // L is a signed byte. Values above 127 are read as negative, so the array allocation
            // throws and the method returns defaultValue.
            int fusionVerLen = reader.readByte();

            byte[] fusionVerBytes = new byte[fusionVerLen];
            reader.seek(reader.length() - EOF.length() - 2 - fusionVerLen);
            reader.read(fusionVerBytes, 0, fusionVerLen);
            String fusionVer = new String(fusionVerBytes).trim();

            //Check Comment length
            reader.seek(reader.length() - EOF.length() - 2 - fusionVerLen - 1 - 2);
            int commentLen = reader.readByte();
            // The comment must be exactly L + 14 bytes. For example, L = 5 requires 19, otherwise
            // defaultValue is returned.
            if (commentLen != fusionVerLen + 1 + EOF.length() + 2) {
                fusionVer = defaultValue;
            }
            return fusionVer;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                //ignore
            }
        }
    }
}
