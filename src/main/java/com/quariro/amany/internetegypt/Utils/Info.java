/*
 * Holds one public constant: the base HTTPS address of the API host.
 */
package com.quariro.amany.internetegypt.Utils;

public class Info {

    public static final String  domain_local = "https://api-host.example/";

}
