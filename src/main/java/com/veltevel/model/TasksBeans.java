/*
 * Serializable holder for one task's fields as public strings; dates, points and the isSpecial
 * flag are text too, so callers must parse or compare them themselves.
 */
package com.veltevel.model;

import java.io.Serializable;

public class TasksBeans implements Serializable {

    public String status;
    public String taskId;
    public String title;
    public String description;
    public String button_link;
    public String currency;
    public String status_msg;
    public String giftcard_code;
    public String date;
    public String points;
    public String payment_method;
    public String task_image;
    public String createdDate;
    public String completedDate;
    public String link;
    public String isSpecial;
}
