package com.ixretia.wasp.bc;

/**
 * The configuration element sysServicesConvertors: its convertor child elements.
 */
public interface SysServicesConfig {

    /**
     * Returns the convertors to load.
     * @return the convertor elements
     */
    Convertor[] getConvertors();

    /**
     * A convertor element: the class of a convertor and the package it is loaded from when it
     * is not on the class path.
     */
    interface Convertor {

        /**
         * Returns the class name of the convertor.
         * @return the class name
         */
        String getClassName();

        /**
         * Returns the package of the convertor, "{namespace}name".
         * @return the package name
         */
        String getPackageName();
    }
}
