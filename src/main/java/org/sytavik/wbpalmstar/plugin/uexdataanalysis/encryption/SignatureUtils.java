/*
 * Reads the signing certificate of the running app, or of an APK file on disk through hidden
 * platform classes reached by reflection, and turns its bytes into a hex digest string.
 * isSignatureCorrect and getCurrentAppIdentifier both start from getCurrentAppSignMD5, which asks
 * PackageManager for the signatures and upper-cases the hex. getAPKSignaturesMD5 parses the file
 * itself and returns the hex without upper-casing it. Every path sends its bytes through
 * getMD5Code. Failures come back as a null digest rather than as thrown exceptions.
 */
package org.sytavik.wbpalmstar.plugin.uexdataanalysis.encryption;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.sytavik.wbpalmstar.plugin.uexdataanalysis.LogUtils;

public class SignatureUtils {
	
	private static final String TAG = "SignatureUtils";
	
	/**
	 * Expected digest, compared case-insensitively with the running app's digest.
	 */
	private final static String DEFAULT_SIGN_MD5 = ""; 

	/**
	 * A failed lookup gives a null current digest, and equalsIgnoreCase(null) is false, so any
	 * failure reports an incorrect signature.
	 */
	public static boolean isSignatureCorrect(Context context) {
		final String currentSignMD5 = getCurrentAppSignMD5(context);
		if (DEFAULT_SIGN_MD5.equalsIgnoreCase(currentSignMD5)) {
			return true;
		}else{
			return false;
		}
	}

    /**   
    * 获取apk包签名的摘要值，失败时返回null
    * @param apkPath APK文件的路径
    */
    private static String getAPKSignaturesMD5( String apkPath ){
        // The parser is not in the public SDK. If the class, its constructor or either method
        // signature is missing on a device, the exception is caught below and null is returned.
        String PATH_PackageParser = "android.content.pm.PackageParser";
        String md5Code = null;
        try {
            // 这是一个Package 解释器, 是隐藏的
            // 构造函数的参数只有一个, apk文件的路径
            Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
            Class<?>[] typeArgs = new Class<?>[1];
            typeArgs[0] = String.class;
            Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
            Object[] valueArgs = new Object[1];
            valueArgs[0] = apkPath;
            Object pkgParser = pkgParserCt.newInstance(valueArgs);

            // 这个是与显示有关的, 里面涉及到一些像素显示等等, 我们使用默认的情况

            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            // The parsePackage lookup must match the declared parameters exactly: File, String,
            // DisplayMetrics and primitive int (Integer.TYPE, not Integer.class).
            typeArgs = new Class<?>[4];
            typeArgs[0] = File.class;
            typeArgs[1] = String.class;
            typeArgs[2] = DisplayMetrics.class;
            typeArgs[3] = Integer.TYPE; 
            Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage",
                    typeArgs);
            valueArgs = new Object[4];
            valueArgs[0] = new File(apkPath);
            valueArgs[1] = apkPath;
            valueArgs[2] = metrics;
            valueArgs[3] = PackageManager.GET_SIGNATURES;
            Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);

            {
                // collectCertificates is looked up with the runtime class of the parsed package
                // object. It must run before mSignatures is read, because the field is read
                // straight off that object next.
                typeArgs = new Class<?>[2];
                typeArgs[0] = pkgParserPkg.getClass();
                typeArgs[1]=int.class;
                Method pkgParser_collectCertificatesMtd=pkgParserCls.getDeclaredMethod("collectCertificates", typeArgs);
                valueArgs=new Object[2];
                valueArgs[0]=pkgParserPkg;
                valueArgs[1]=PackageManager.GET_SIGNATURES;
                pkgParser_collectCertificatesMtd.invoke(pkgParser,valueArgs);  
               
                Signature[] info=(Signature[])pkgParserPkg.getClass().getDeclaredField("mSignatures").get(pkgParserPkg);//签名取出
                // Only the first certificate is hashed, and the hex is left in getMD5Code's
                // lowercase. An empty signature array or a null parse result throws here, is
                // caught, and gives null.
                md5Code = getMD5Code(info[0].toByteArray());
		Log.i("SignatureUtils", "apk Signature MD5:" + md5Code);
            }

        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return md5Code;
    }

	private static String getCurrentAppSignMD5(final Context context){
		String md5Code = null;
		try {
			// GET_SIGNATURES is needed for packageInfo.signatures to be populated.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature sign = packageInfo.signatures[0];
			md5Code = getMD5Code(sign.toByteArray());
                        // getMD5Code produces lowercase hex, so this gives an uppercase digest. If
                        // getMD5Code returned null, the NullPointerException is caught and null is
                        // returned.
                        md5Code = md5Code.toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
			md5Code = null;
		}
		return md5Code;
	}
	
	public static String getCurrentAppIdentifier(final Context context){
		final String curSignMD5 = getCurrentAppSignMD5(context);
		final String curPackageName = context.getPackageName();
		LogUtils.o("Cur Sign MD5:" + curSignMD5);
		LogUtils.o("Cur Pkg:" + curPackageName);
		// For example, digest "AB12" and package "pkg" give "AB12pkg", which is hashed again. A
		// null digest concatenates as the text "null".
		final String identifierStr = curSignMD5 + curPackageName;
		return SignatureUtils.getMD5Code(identifierStr.getBytes());
	}

	/**
	 * 获取字节数组摘要的十六进制字符串，输入为空时返回null
	 */
	private static String getMD5Code( byte[] btInput ){
	    // An empty array returns null instead of the digest of no input.
	    if (btInput == null || btInput.length == 0) {
            return null;
        }
	    try {
	        MessageDigest mdInst = MessageDigest.getInstance("");
	        mdInst.reset();
	        mdInst.update(btInput);
	        byte[] md = mdInst.digest();
	        
	        StringBuffer hexValue = new StringBuffer();
	        for( int i =0; i<md.length; i++) {
	        	// Masking maps a signed byte to 0..255, so -1 becomes 255 and then "ff". The zero
	        	// padding turns 10 into "0a", so every byte yields exactly two hex characters.
	        	int val = ( (int) md[i] )&0xff;
	        	if (val < 16) {
	        		hexValue.append("0");
	        	}
	        	hexValue.append(Integer.toHexString(val));
	        }
	        return hexValue.toString();
	    } catch (NoSuchAlgorithmException e) {
	    	e.printStackTrace();
	    }
	    return null;
	}
}
