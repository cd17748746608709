package com.ixretia.wasp.admin;

/**
 * The layout of a deployed package.
 */
public class PackageHelper {

    /** The folder of a package that holds its WSDL files and the files beside them. */
    public static final String WASP_WSDL_FILE_PATH = "wsdl";
}
