/*
 * Lists withdrawal history rows, each showing a reformatted date, the points, the payment method
 * and a status whose color depends on its text. All data comes from the TasksBeans list given to
 * the constructor, and nothing here changes that list or uses the network. onCreateViewHolder
 * inflates item_withdraw_history_list and onBindViewHolder fills it, skipping any field that is
 * null or empty.
 */
package com.veltevel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.thunder413.datetimeutils.DateTimeUtils;
import com.veltevel.R;
import com.veltevel.Widgets.CustomTextView;
import com.veltevel.model.TasksBeans;
import com.veltevel.utils.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WithdrawHistoryAdapter extends RecyclerView.Adapter<WithdrawHistoryAdapter.MyViewHolder> {

    private Activity context;
    /**
     * Same object the caller passed in, so later changes to it show up here once the adapter is
     * notified.
     */
    ArrayList<TasksBeans> list;

    public WithdrawHistoryAdapter(Activity context, ArrayList<TasksBeans> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // A null or empty list binds nothing.
        if (list != null && list.size() > 0) {
            TasksBeans tasksBeans = list.get(position);
            Log.e("testtwx8q", "     "+tasksBeans.payment_method);
            if (tasksBeans != null) {
                if (tasksBeans.date != null && tasksBeans.date.length() > 0) {
                    AppConstants.printLog("adapter", tasksBeans.date + "========");
                    // Reads day.month.year then time, so 05.03.2023 14:20:00 is shown as 05 Mar,
                    // 2023; the month abbreviation follows the locale.
                    SimpleDateFormat parseFormat = new SimpleDateFormat("dd.MM.yyy HH:mm:ss");
                    Date parsed = null;
                    try {
                        parsed = parseFormat.parse(tasksBeans.date);
                        holder.txtDate.setText(DateTimeUtils.formatWithPattern(parsed, "dd MMM, yyyy"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                if (tasksBeans.points != null && tasksBeans.points.length() > 0) {
                    holder.txtPoint.setText(tasksBeans.points);
                }
                if (tasksBeans.payment_method != null && tasksBeans.payment_method.length() > 0) {
                    holder.txtPaymentMethod.setText(tasksBeans.payment_method);
                }
                if (tasksBeans.status_msg != null && tasksBeans.status_msg.length() > 0) {

                    // Matching ignores case: Pending is shown in blue, Rejected in red, and any
                    // other non-empty status in green.
                    if (tasksBeans.status_msg.equalsIgnoreCase("Pending")) {
                        holder.txtStatus.setText(tasksBeans.status_msg);
                        holder.txtStatus.setTextColor(context.getResources().getColor(R.color.blue));
                    } else if (tasksBeans.status_msg.equalsIgnoreCase("Rejected")) {
                        holder.txtStatus.setText(tasksBeans.status_msg);
                        holder.txtStatus.setTextColor(context.getResources().getColor(R.color.quantum_googred));
                    } else {
                        holder.txtStatus.setText(tasksBeans.status_msg);
                        holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorgreen));

                    }
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // Reads list without a null check, unlike onBindViewHolder.
        return list.size();
    }


    @Override
    public long getItemId(int position) {
        return getItemCount();
    }


    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_history_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position gets its own view type, so holders are not reused across different
        // positions.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llData;
        private CustomTextView txtDate, txtPoint, txtPaymentMethod, txtStatus;

        MyViewHolder(View itemView) {
            super(itemView);
            llData = itemView.findViewById(R.id.ll_data);
            txtDate = itemView.findViewById(R.id.txt_date);
            txtPoint = itemView.findViewById(R.id.txt_point);
            txtPaymentMethod = itemView.findViewById(R.id.txt_payment_method);
            txtStatus = itemView.findViewById(R.id.txt_status);
        }
    }
}
