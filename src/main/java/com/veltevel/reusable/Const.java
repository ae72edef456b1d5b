/*
 * Holds the request-tag strings that callers pass as methodName to WebserviceHandler, which stores
 * each one in its request and hands it back in the offline failure callback, so a receiver can
 * switch on these constants to tell one response from another.
 */
package com.veltevel.reusable;

public class Const {

    public static final String SELECT_LANGUAGE = "select-language";
    public static final String  REGISTER = "register";
    public static final String LOGIN = "login";
    public static final String SIGN_OUT = "signout";
    public static final String EDIT_PROFILE = "edit-profile";
    public static final String CHANGE_PASSWORD = "changepassword";
    public static final String FORGOT_PASSWORD= "forgotpassword";
    public static final String GET_STATIC_DATA = "get-static-page";
    public static final String GET_HOME_DATA = "get-home-data";
    public static final String GET_PAYMENT_EARNING_HISTORY = "point-earning-history";
    public static final String GET_PAYMENT_WITHDRAW_REQUEST = "payment-withdraw-request";
    public static final String GET_TASKS = "get-task";
    public static final String GET_COMPLETED_TASKS = "get-completed-task";
    public static final String GET_COMPLETED_TASKS_REQUEST = "task-completed-request";
    public static final String ADD_LINK = "add-link";
    public static final String GET_PROFILE = "get-profile";
    public static final String GET_LIST = "get-list";
    /**
     * Unlike the hyphenated values, this one uses underscores; every value is used verbatim, so
     * editing a string changes the tag that callbacks report.
     */
    public static final String GET_CURRENT_POINT = "get_current_point";
    public static final String GET_WITHDRAW_PAYMENT_HISTORY="withdraw-payment-history";
}
