/*
 * Gathers device traits, hashes them into a name-based UUID to use as a device fingerprint, and
 * wraps helpers for stored login data. getDeviceID first logs each trait. It then reads three
 * boolean flags from SPUtils, which decide whether the Android ID, the su check result and a
 * persisted random code join the hashed string. RAM, external storage size, model, hardware and
 * processor count are always included. The random code is created on first use and stored, so
 * later calls reuse it. parseJwtToInfo decodes the payload of a JWT kept in SPUtils into
 * MixJwtData.
 */
package com.garvotor.epassbase.api;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.garvotor.epassbase.bean.MixJwtData;
import com.garvotor.epassbase.log.LogUtil;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epassbase.util.RandomUtil;
import com.garvotor.epassbase.util.auth.V2SignUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.UUID;

public class EpassUtils {
    /**
     * Eagerly created shared instance returned by get(); the class has no instance fields, so
     * sharing it carries no per-caller state.
     */
    public static final EpassUtils eaccount = new EpassUtils();

    /**
     * 检测su文件是否存在来检查手机ROOT
     * @return
     */
    private boolean checkSuFile(){
        Process process = null;
        try{
            // Runs "which su" and treats any line of output as su being on the PATH; any failure,
            // including exec being refused, yields false.
            process = Runtime.getRuntime().exec(new String[]{"which","su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine()!=null;
        }catch (Throwable t){
            return false;
        }finally {
            if (process!=null){
                // Destroying in finally ends the child process on every path, including when
                // readLine throws.
                process.destroy();
            }
        }
    }

    public static EpassUtils get() {
        return eaccount;
    }
    /**
     * 获取屏幕分辨率和尺寸信息
     *
     * @param context
     * @return
     */
    private String getDisplayInfo(Context context) {
        //屏幕信息
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        float xdpi = dm.xdpi;
        float ydpi = dm.ydpi;
        // 屏幕尺寸
        float screenWidth = w / xdpi;
        float screenHeight = h / ydpi;
        float size = (float) Math.sqrt(screenHeight * screenHeight + screenWidth * screenWidth);

        LogUtil.getInstance().d("物理分辨率：w:" + w + ",h:" + h);
        LogUtil.getInstance().d("屏幕尺寸:" + size);
        // Produces text such as 1080-1920-5.507; this value is only logged and never enters the
        // fingerprint.
        return w+"-"+h+"-"+size;
    }

    /**
     * 获得app卸载标识随机码，如果本地没有，则生成一个新的随机码保存到本地
     *
     * @return
     */
    private String getRandomNumber(Context context) {
        String string = (String) SPUtils.get(context, "bambooclound_app_random_number", "");
        // An empty stored value means none was saved yet, so a new 10-character string from
        // RandomUtil is generated and saved, and later calls return that same value.
        if("".equals(string)){
            string = RandomUtil.getNumRandomString(10);
            SPUtils.put(context,"bambooclound_app_random_number",string);
        }
        return string;
    }

    /**
     * 获得手机总内存
     * @param context
     * @return
     */
    public static String getTotalRam(Context context) {
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader, 8192);
            // Takes the second whitespace-separated token of the first line of /proc/meminfo,
            // which on Linux is the MemTotal figure in kB.
            firstLine = br.readLine().split("\\s+")[1];
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If reading fails, firstLine stays null and the method returns "0GB".
        if (firstLine != null) {
            // kB divided by 1024*1024 gives GB, rounded up; e.g. 3825000 kB is about 3.65 and
            // becomes 4GB.
            totalRam = (int) Math.ceil((Float.valueOf(Float.valueOf(firstLine) / (1024 * 1024)).doubleValue()));
        }
        return totalRam + "GB";
    }

    /**
     * 手机SD存储空间大小
     * @return
     */
    private long getSDTotalSize() {
        long blockSize;
        // Returns 0 when external storage isn't mounted, so in that case "0" goes into the
        // fingerprint string.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            blockSize = getTotalSize(path.toString());
        } else {
            blockSize = 0;
        }
        return blockSize;
    }

    // 得到指定路径的存储总大小
    private long getTotalSize(String path) {
        StatFs stat = new StatFs(path);
        stat.restat(path);
        long totalBlocks = stat.getBlockCount();
        // Because totalBlocks is long, the product is computed in long; e.g. 4096-byte blocks
        // times 15,000,000 blocks is 61,440,000,000 bytes, beyond int range.
        long blockSize = stat.getBlockSize()*totalBlocks;
        return blockSize;
    }

    /**
     * 清除用户登录信息
     * @param context
     */
    public void clearUserInfo(Context context){
        SPUtils.clearUserInfo(context);
    }
    /**
     * 生成随机字符串
     * @param length 随机数的长度
     * @return
     */
    public String getRandomString(int length){
        return RandomUtil.getNumRandomString(length);
    }
    /**
     * 加密请求参数
     * @param password
     * @param random
     * @return
     */
    public String encryt(String password,String random){
        return V2SignUtil.encryt(password,random);
    }
    /**
     * 获取设备唯一标识
     * @param context
     * @return
     */
    public String getDeviceID(Context context){
        //root检测
        LogUtil.getInstance().d("是否su："+checkSuFile());
        //获取设备唯一标识
        String android_id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        LogUtil.getInstance().d("唯一标识："+android_id);
        //是否重装
        LogUtil.getInstance().d("判断是否重装的随机码："+getRandomNumber(context));
        LogUtil.getInstance().d("手机Ram："+ getTotalRam(context));
        // Dividing by 1024 twice logs the size in MiB, while the fingerprint below uses the raw
        // byte count.
        LogUtil.getInstance().d("手机SD存储："+ getSDTotalSize()/1024/1024);
        LogUtil.getInstance().d("手机型号："+Build.MODEL);
        LogUtil.getInstance().d("手机CPU："+Build.HARDWARE);
        LogUtil.getInstance().d("手机CPU核心数："+Runtime.getRuntime().availableProcessors());
        LogUtil.getInstance().d("手机手机屏幕信息："+ getDisplayInfo(context));
        //是否勾选刷机
        boolean isCheckBM = (boolean) SPUtils.get(context,"bambooclound_is_check_bm",false);
        //是否勾选越狱
        boolean isCheckRoot = (boolean) SPUtils.get(context,"bambooclound_is_check_root",false);
        //是否勾选重装
        boolean isCheckReInstall = (boolean) SPUtils.get(context,"bambooclound_is_check_reinstall",false);

        // Each flag-gated part defaults to empty, so a disabled check drops out of the hashed
        // string rather than adding a placeholder.
        String ad = "";
        String rt = "";
        String re = "";
        if(isCheckBM){
            LogUtil.getInstance().d("已检测是否刷机");
            ad = android_id;
        }
        if(isCheckRoot){
            LogUtil.getInstance().d("已检测是否越狱");
            // Appends "true" or "false".
            rt = checkSuFile()+"";
        }
        if(isCheckReInstall){
            LogUtil.getInstance().d("已检测是否重装");
            re = getRandomNumber(context);
        }
        // Parts are joined without separators; e.g. with all flags off, the string begins with
        // text like 4GB followed directly by the storage byte count.
        String uuid = ad+rt+re+getTotalRam(context)+getSDTotalSize()+Build.MODEL+Build.HARDWARE+Runtime.getRuntime().availableProcessors();
        // nameUUIDFromBytes makes an MD5-based version 3 UUID, so identical input always gives the
        // same ID; getBytes uses the platform default charset.
        UUID deviceUuid = UUID.nameUUIDFromBytes(uuid.getBytes());
        LogUtil.getInstance().d("最后的设备指纹为：" + deviceUuid.toString());
        return deviceUuid.toString();
    }
    /**
     * 解析本地保存的jwt
     * @param context
     * @return
     */
    @Nullable
    public MixJwtData parseJwtToInfo(Context context){
        String jwt = (String)SPUtils.get(context,"bambooclound_jwt","");
        // No stored JWT yields null, hence the @Nullable annotation.
        if ("".equals(jwt)){
            return null;
        }else {
            // A JWT has the form header.payload.claims-signature, and only the middle segment is
            // read; a stored value without a dot makes split[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] split = jwt.split("\\.");
            // URL_SAFE matches the base64url alphabet that JWT segments use.
            byte[] decode = Base64.decode(split[1], Base64.URL_SAFE);
            String s = new String(decode);
            // fastjson maps the claim names onto MixJwtData's fields by name.
            MixJwtData jwtDecodeData = JSON.parseObject(s, MixJwtData.class);
            return jwtDecodeData;
        }
    }
}
