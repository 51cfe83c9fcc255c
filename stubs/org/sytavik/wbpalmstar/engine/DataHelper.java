package org.sytavik.wbpalmstar.engine;

import com.google.gson.Gson;

/** Stand-in for the engine's shared JSON helper. */
public class DataHelper {

    public static final Gson gson = new Gson();
}
