package com.solviza.tim.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solviza.tim.common.CCPAppManager;

/** The preference file of the IM settings (ECPreferenceSettings). */
public class ECPreferences {

    public static SharedPreferences getSharedPreferences() {
        return CCPAppManager.getContext().getSharedPreferences(CCPAppManager.getContext().getPackageName() + "_im_preferences",
                Context.MODE_PRIVATE);
    }
}
