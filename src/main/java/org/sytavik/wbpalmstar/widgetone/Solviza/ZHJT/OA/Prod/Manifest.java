/*
 * Holds this app's custom permission names as string constants, each built on the package name so
 * it matches a permission declared for this application.
 */
package org.sytavik.wbpalmstar.widgetone.Solviza.ZHJT.OA.Prod;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "org.sytavik.wbpalmstar.widgetone.Solviza.ZHJT.OA.Prod.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "org.sytavik.wbpalmstar.widgetone.Solviza.ZHJT.OA.Prod.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "org.sytavik.wbpalmstar.widgetone.Solviza.ZHJT.OA.Prod.permission.MIPUSH_RECEIVE";
        public static final String RECEIVE_MSG = "org.sytavik.wbpalmstar.widgetone.Solviza.ZHJT.OA.Prod.permission.RECEIVE_MSG";
        /**
         * Unlike the other constants, this value ends in uexdevice.permission instead of a
         * permission-prefixed name under the package.
         */
        public static final String permission = "org.sytavik.wbpalmstar.widgetone.Solviza.ZHJT.OA.Prod.uexdevice.permission";
    }
}
