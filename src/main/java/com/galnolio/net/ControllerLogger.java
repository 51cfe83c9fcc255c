/*
 * Writes a string or a throwable's stack trace to the Android log under a tag prefixed with
 * "Controller ", splitting long text into several entries.
 */
package com.galnolio.net;

import android.util.Log;

import com.misarel.andJni.JniLib1614757771;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ControllerLogger
{

    public static void configure(String tag)
    {
        JniLib1614757771.cV(tag, 147);
    }


    public static void log(int level, String customerTag, Object item)
    {
        String tag = "Controller ";
        if (customerTag == null)
        {
            customerTag = tag;
        }
        else
        {
            // A tag of "Net" becomes "Controller .Net"; a null tag leaves just "Controller ".
            customerTag = String.format("%s.%s", new Object[] { tag, customerTag });
        }

        // Cut to 23 characters, the tag length older Android releases accept.
        if (customerTag.length() > 23)
            customerTag = customerTag.substring(0, 23);
        String str;
        if ((item instanceof String))
        {
            str = (String) item;
        }
        else
        {
            if ((item instanceof Throwable))
            {
                Throwable tr = (Throwable) item;
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                tr.printStackTrace(pw);
                str = sw.getBuffer().toString();
            }
            else
            {
                // Any other item type, and null, logs nothing.
                str = null;
            }
        }

        if (str != null)
        {
            int chunkLen = 4000;
            if (str.length() < chunkLen)
            {
                Log.println(level, customerTag, str);
            }
            else
            {
                // Logcat truncates long entries, so text goes out in 4000-character slices: 9000
                // characters are sent as 0–4000, 4000–8000 and 8000–9000, with end clamped to the
                // length.
                int i = 0;
                while (i < str.length())
                {
                    int end = i + chunkLen;
                    if (end >= str.length())
                    {
                        end = str.length();
                    }

                    Log.println(level, customerTag, str.substring(i, end));
                    i += chunkLen;
                }
            }
        }
    }

}
