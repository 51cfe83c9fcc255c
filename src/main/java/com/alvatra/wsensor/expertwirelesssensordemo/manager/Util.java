/*
 * Turns a CollectTag value into the collection type name that the collection library expects, and
 * returns an empty string when the tag is not recognized.
 */
package com.alvatra.wsensor.expertwirelesssensordemo.manager;

import android.text.TextUtils;

public class Util
{
    /**
     * An empty string means the tag is unknown; collectData relies on this to reject a request
     * before it changes any state. For example, ACC gives COLLECTION_TYPE_ACCELERATION, while
     * null, "" or an unlisted tag such as "FOO" gives "".
     */
    public static String getCollectType(String collectTag)
    {
        String type="";
        if (TextUtils.isEmpty(collectTag))
        {
            return type;
        }
        if (TextUtils.equals(collectTag,CollectTag.TMP))
        {
            type= "COLLECTION_TYPE_TMP";
        }else if (TextUtils.equals(collectTag,CollectTag.REV))
        {
            type= "COLLECTION_TYPE_REV";
        } else if (TextUtils.equals(collectTag,CollectTag.ACC))
        {
            type= "COLLECTION_TYPE_ACCELERATION";
        } else if (TextUtils.equals(collectTag,CollectTag.SPEED))
        {
            type= "COLLECTION_TYPE_SPEED";
        } else if (TextUtils.equals(collectTag,CollectTag.DIS))
        {
            type= "COLLECTION_TYPE_DISPLACEMENT";
        }
        else if (TextUtils.equals(collectTag,CollectTag.ACC_WAVE))
        {
            // Wave tags come back as themselves, so they pass the emptiness check; the caller then
            // replaces the type with the vibration type needed for the wave order.
            type= collectTag;
        } else if (TextUtils.equals(collectTag,CollectTag.SPEED_WAVE))
        {
            type= collectTag;
        }else if (TextUtils.equals(collectTag,CollectTag.DIS_WAVE))
        {
            type= collectTag;
        }
        return type;
    }
}
