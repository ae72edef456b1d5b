/*
 * Shows a list of point amounts, each next to a currency text, backed by the TasksBeans list given
 * to the constructor. onCreateViewHolder inflates item_withdraw_payment_list and onBindViewHolder
 * writes points and currency into it, skipping values that are null or empty. Rows have no click
 * handling.
 */
package com.veltevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevel.R;
import com.veltevel.Widgets.CustomTextView;
import com.veltevel.model.TasksBeans;

import java.util.ArrayList;

public class WithdrawPointAdapter extends RecyclerView.Adapter<WithdrawPointAdapter.MyViewHolder> {

    private Activity context;
    ArrayList<TasksBeans> list;

    public WithdrawPointAdapter(Activity context, ArrayList<TasksBeans> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // A null or empty list binds nothing.
        if (list != null && list.size() > 0) {
            TasksBeans tasksBeans = list.get(position);
            if (tasksBeans != null) {
                if (tasksBeans.points != null && tasksBeans.points.length() > 0) {
                    holder.txtPoint.setText(tasksBeans.points);
                }
                if (tasksBeans.currency != null && tasksBeans.currency.length() > 0) {
                    // The currency string goes unchanged into the txt_rupee view, whatever
                    // currency it names.
                    holder.txtRupee.setText(tasksBeans.currency);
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_payment_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemViewType(final int position) {
        // Each position gets its own view type, so holders are not reused across different
        // positions.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView txtPoint, txtRupee;

        MyViewHolder(View itemView) {
            super(itemView);
            txtPoint = itemView.findViewById(R.id.txt_point);
            txtRupee = itemView.findViewById(R.id.txt_rupee);
        }
    }
}
