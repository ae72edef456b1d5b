/*
 * Serializable holder for account identity, names, email, locale, profile image and token, all as
 * unvalidated public strings.
 */
package com.veltevel.model;

import java.io.Serializable;

public class RegisterBeans implements Serializable {


    public String language;
    public String country;
    public String profile_image;
    public String token;
    public String user_id;
    public String first_name;
    public String last_name;
    public String user_name;
    public String email;

}
