package org.idoox.security;

/**
 * The credentials of HTTP Basic authentication.
 */
public class Credentials {

    private String userName;
    private String password;

    /**
     * Creates the credentials.
     * @param userName the user name
     * @param password the password
     */
    public Credentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Returns the user name.
     * @return the user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Returns the password.
     * @return the password
     */
    public String getPassword() {
        return password;
    }
}
