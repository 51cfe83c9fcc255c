/*
 * Applies a repeating-key XOR to byte arrays, to strings and to the first bytes of a file, using
 * KEY whenever the key argument is null. XOR with the same key undoes itself, so running a method
 * again on its own output with that key restores the input. encryptBytes changes the caller's
 * array in place and returns that same array. encryptStr XORs UTF-16 chars rather than encoded
 * bytes, so its result is not the same as encryptBytes applied to the string's bytes.
 */
package org.sytavik.wbpalmstar.plugin.uexdataanalysis.encryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SimpleEncrypt {
	public final static String KEY = "";

	
	public static byte[] encryptBytes(byte[] bytes2Encode){
		return encryptBytes(bytes2Encode, null);
	}

    public static String encryptStr(String srcStr) {
        return encryptStr(srcStr, null);
    }
	
	public static void encryptFile(File file){
		encryptFile(file, null);
	}
	
	public static void encryptFile(File file, String key){
        FileInputStream fis = null;
        RandomAccessFile raf = null;
        try {
        	if (key == null) {
				key = KEY;
			}
            // only the first key.length() bytes of the file are transformed in place
            byte[] temp = new byte[key.length()];
            fis = new FileInputStream(file);
            // len is the number of bytes actually read. A file shorter than the key writes back
            // only those len bytes, so the file is never lengthened.
            int len = fis.read(temp);
            // The read stream is closed before the file is reopened for writing. The second close
            // in finally has no further effect on a FileInputStream that is already closed.
            fis.close();
	    	byte[] result = encryptBytes(temp, key);
	    	raf = new RandomAccessFile(file, "");
	        raf.write(result, 0, len);
        } catch (Exception e) {
        	e.printStackTrace();
        }finally {
        	if (fis != null) {
        		try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	if (raf != null) {
        		try {
        			raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
		}
	}
	
	public static byte[] encryptBytes(byte[] bytes2Encode, String key){
		try {
			if (key == null) {
				key = KEY;
			}
			byte[] keyChars = key.getBytes("");
			int j = 0;
			for (int i = 0; i < bytes2Encode.length; i++) {
				// j wraps back to 0 after the last key byte, so with a 3-byte key the fourth data
				// byte is XORed with key byte 0 again.
				bytes2Encode[i] = (byte) (bytes2Encode[i] ^ keyChars[j]);
				if (++j == keyChars.length) {
					j = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes2Encode;
	}
	
    public static String encryptStr(String srcStr, String key) {
        if (key == null) {
            key = KEY;
        }
        // Unlike encryptBytes, nothing is caught here, so a null srcStr throws to the caller.
        char[] srcChars = srcStr.toCharArray();
        char[] keyChars = key.toCharArray();
        int j = 0;
        for (int i = 0; i < srcChars.length; i++) {
            srcChars[i] = (char) (srcChars[i] ^ keyChars[j]);
            if (++j == keyChars.length) {
                j = 0;
            }
        }
        return new String(srcChars);
    }
}
