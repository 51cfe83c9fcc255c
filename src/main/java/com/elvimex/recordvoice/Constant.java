package com.elvimex.recordvoice;

/**
 * Amplitude icons of the recording views. Icon i stands for the level band
 * [ampValue[i], ampValue[i + 1]), so ampValue holds one entry more than ampIcon; the level is the
 * recorder's peak amplitude in dB (0 to about 90).
 */
public class Constant {

    public static final int[] ampIcon = {
            R.drawable.voice_amp_1,
            R.drawable.voice_amp_2,
            R.drawable.voice_amp_3,
            R.drawable.voice_amp_4};

    public static final int[] ampValue = {0, 40, 55, 70, 100};
}
