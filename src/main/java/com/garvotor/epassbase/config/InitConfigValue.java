/*
 * Collects string constants that serve as named identifiers for configuration entries: server and
 * login addresses, client and session values, timeouts, authentication settings, QR and OTP
 * parameters, and device-check flags. Because they are static final Strings with literal values,
 * they are compile-time constants and are inlined into calling code.
 */
package com.garvotor.epassbase.config;

public class InitConfigValue {
    public static final String DEFAULT = "";

    /**
     * Most values are the bambooclound_ prefix plus a lowercase suffix, while the H5_ entries
     * instead equal their own constant names.
     */
    public static final String BASE_URL = "bambooclound_base_url";
    public static final String LOGIN_URL = "bambooclound_login_url";
    public static final String CLIENT_ID = "bambooclound_app_id";
    public static final String APP_RANDOM_NUMBER = "bambooclound_app_random_number";
    public static final String REQUEST_EP_SESSION = "bambooclound_request_ep_session";

    public static final String HTTP_REQUEST_TIME_OUT = "bambooclound_http_request_time_out";
    public static final String GLOBAL_AUTH_TYPE = "bambooclound_global_auth_type";
    public static final String OFFLINE_USER_NAME = "bambooclound_offline_user_name";

    public static final String USER_JWT = "bambooclound_jwt";

    public static final String VOICE_REG_REPEAT_COUNT = "bambooclound_voice_reg_repeat_count";
    public static final String FACE_REG_REPEAT_COUNT = "bambooclound_face_reg_repeat_count";
    public static final String AUDIO_RECORD_COUNTDOWN = "bambooclound_audio_record_countdown";
    public static final String AUDIO_AUTH_TYPE = "bambooclound_audio_auth_type";
    public static final String QR_DECRYPT_KEY = "bambooclound_qr_decrypt_key";
    public static final String QR_DECRYPT_PREFIX = "bambooclound_qr_decrypt_prefix";

    public static final String H5_USER_ID = "H5_USER_ID";
    public static final String H5_LOGIN_NAME = "H5_LOGIN_NAME";
    public static final String H5_LOGIN_USK = "H5_LOGIN_USK";


    /**
     * Suffixes can drop parts of the constant name, so DEVICE_FR_IS_CHECK_ROOT holds
     * bambooclound_is_check_root.
     */
    public static final String DEVICE_FR_IS_CHECK_ROOT = "bambooclound_is_check_root";
    public static final String DEVICE_FR_IS_CHECK_REINSTALL = "bambooclound_is_check_reinstall";
    public static final String DEVICE_FR_IS_CHECK_BM = "bambooclound_is_check_bm";

    public static final String OFFLINE_GESTURE_PASSWORD = "bambooclound_global_auth_type";
    public static final String USER_OTP_KEY = "bambooclound_user_otpkey";
    public static final String USER_OTP_STEP = "bambooclound_user_otp_step";

    /**
     * This suffix keeps its uppercase, and String.equals is case-sensitive, so any comparison must
     * use this exact text.
     */
    public static final String HEADER_AUTHORIZATION = "bambooclound_HEADER_AUTHORIZATION";
}
