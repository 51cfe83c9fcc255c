package org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils;

/** Marker the store's classes share; the constants they use are written where they are used. */
public interface ConstantUtils {
}
