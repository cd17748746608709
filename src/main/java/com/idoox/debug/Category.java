package com.idoox.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A named log category, written through java.util.logging.
 */
public class Category {

    private Logger logger;

    private Category(String name) {
        logger = Logger.getLogger(name);
    }

    /**
     * Returns the category of the given name.
     * @param name the category name
     * @return the category
     */
    public static Category getCategory(String name) {
        return new Category(name);
    }

    /**
     * Logs a debugging message.
     * @param msg the message
     */
    public void debug(String msg) {
        logger.fine(msg);
    }

    /**
     * Logs an error.
     * @param msg the message
     */
    public void error(String msg) {
        logger.severe(msg);
    }

    /**
     * Logs an error with its cause.
     * @param msg the message
     * @param t the cause
     */
    public void error(String msg, Throwable t) {
        logger.log(Level.SEVERE, msg, t);
    }
}
