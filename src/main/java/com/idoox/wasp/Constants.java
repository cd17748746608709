package com.idoox.wasp;

/**
 * Constants shared by the runtime.
 */
public class Constants {

    /** The name of the UTF-8 encoding. */
    public static final String UTF_8 = "UTF-8";
}
