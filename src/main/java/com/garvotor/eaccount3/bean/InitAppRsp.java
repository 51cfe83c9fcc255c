/*
 * Holds the values returned at app initialization: whether a binding exists, the binding period
 * and its unit, and the OTP refresh interval and prefix. Every field is a String, so the period,
 * the interval and the bound flag must be parsed or compared as text by whoever reads them; the
 * class itself does no conversion.
 */
package com.garvotor.eaccount3.bean;

public class InitAppRsp {
    public String  boundDays ; //绑定过期天数 (绑定的过期期限“boundNumber”对应的单位，展示需要按照规则转换)
    public String  boundIs; //是否绑定   （0：未绑定，1：已绑定）
    public  String boundNumber;//绑定过期期限(用于剩余绑定天数的计算和展示转换，对应的单位为天/月/年--“boundDays”)
    public String  otpGenerateTime; //生成动态OTP间隔（执行OTP自动刷新功能，开发者可以通过该值判断是否可以进行手动生成OTP，如果需要在连续操作过程中，间隔的时间小于该值，则需要生成当前OTP，)
    public String  otpName ; //otp前缀     (开发者在生成OTP的时候可以根据该数值来判断OTP类型，从而进行不同逻辑处理)

    public InitAppRsp() {
    }

    public String getBoundDays() {
        return boundDays;
    }

    public String getBoundIs() {
        return boundIs;
    }

    public String getBoundNumber() {
        return boundNumber;
    }

    public String getOtpGenerateTime() {
        return otpGenerateTime;
    }

    public String getOtpName() {
        return otpName;
    }

    public void setBoundDays(String boundDays) {
        this.boundDays = boundDays;
    }

    public void setBoundIs(String boundIs) {
        this.boundIs = boundIs;
    }

    public void setBoundNumber(String boundNumber) {
        this.boundNumber = boundNumber;
    }

    public void setOtpGenerateTime(String otpGenerateTime) {
        this.otpGenerateTime = otpGenerateTime;
    }

    public void setOtpName(String otpName) {
        this.otpName = otpName;
    }

    /**
     * All five parameters are String and follow field order, so an argument in the wrong position
     * compiles and silently lands in the wrong field.
     */
    public InitAppRsp(String boundDays, String boundIs, String boundNumber, String otpGenerateTime, String otpName) {
        this.boundDays = boundDays;
        this.boundIs = boundIs;
        this.boundNumber = boundNumber;
        this.otpGenerateTime = otpGenerateTime;
        this.otpName = otpName;
    }
}
