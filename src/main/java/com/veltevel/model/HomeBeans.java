/*
 * Serializable holder for balance, points, withdrawal and task counts and one task's details, all
 * as public strings, so numeric values must be parsed before any arithmetic.
 */
package com.veltevel.model;

import java.io.Serializable;

public class HomeBeans implements Serializable {

    public String status;
    public String account_balance;
    public String balance_history;
    public String points;
    public String withdraw_count;
    public String total_com_task;
    public String total_task;
    public String task_id;
    public String title;
    public String description;
    public String button_link;
    public String withdraw_history;

}
