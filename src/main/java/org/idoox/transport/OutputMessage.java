package org.idoox.transport;

import java.io.ByteArrayOutputStream;

/**
 * The body of a response, kept with its status code and content type until it is sent.
 */
public class OutputMessage extends ByteArrayOutputStream {

    private int statusCode = 200;
    private String contentType;

    /**
     * Sets the status code of the response; 200 unless set.
     * @param statusCode the status code
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns the status code of the response.
     * @return the status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Sets the content type of the response.
     * @param contentType the content type
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the content type of the response.
     * @return the content type, or null when none was set
     */
    public String getContentType() {
        return contentType;
    }
}
