package com.galnolio.sea01;

import android.util.Base64;

import com.misarel.andJni.JniLib1614757771;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class StringCodec {
	public static int version;

	static {
		new HashSet<>();
		version = 1;
	}

	public static String decode(String content) {
		return (String) JniLib1614757771.cL(content,30);
	}

	/**
	 * Base64 without line wraps, then zlib inflate in 1 KB chunks. The result is decoded with the
	 * platform default charset.
	 */
	public static String decodeAndInflate(String content) {
		byte[] result = Base64.decode(content, Base64.NO_WRAP);

		Inflater decompresser = new Inflater();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(result.length);
		try {
			byte[] buffer = new byte[1024];
			decompresser.setInput(result);
			while (!decompresser.finished()) {
				int byteRead = decompresser.inflate(buffer);
				bos.write(buffer, 0, byteRead);
			}
			result = bos.toByteArray();
		} catch (DataFormatException e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
				decompresser.end();
			} catch (Exception ignored) {
			}
		}

		return new String(result);
	}


}
