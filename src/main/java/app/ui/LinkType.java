/*
 * Kinds of link: phone number, web URL, email address, or none.
 */
package app.ui;

public enum LinkType {
    PHONE,
    WEB_URL,
    EMAIL_ADDRESS,
    NONE
}
