package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtils {

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String InputStreamTOString(InputStream in) throws IOException {
        return org.sytavik.wbpalmstar.plugin.uexemm.utils.InputStreamUtils.InputStreamTOString(in);
    }
}
