/*
 * Binds home dashboard cards, each built from a HomeBeans whose filled field decides the card:
 * available tasks, completed tasks, account balance, balance history, withdraw payment or withdraw
 * history. Count cards put the number in txtCounter under a fixed caption. Balance and withdraw
 * cards put the value in txtTitleCounter and clear txtCounter. The six checks run in order and
 * each overwrites the title, caption, icon and counter, so the last non-empty field of a bean
 * decides what the card shows.
 */
package com.veltevel.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevel.R;
import com.veltevel.Widgets.CustomTextView;
import com.veltevel.model.HomeBeans;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

    private Activity activity;
    ArrayList<HomeBeans> list;

    public HomeAdapter(Activity activity, ArrayList<HomeBeans> list) {
        this.activity = activity;
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgIcon;
        private CustomTextView txtTitle, txtCounter, txtTitleCounter;

        MyViewHolder(View view) {
            super(view);

          imgIcon = view.findViewById(R.id.img_icon);
          txtCounter = view.findViewById(R.id.txt_counter);
          txtTitle = view.findViewById(R.id.txt_title);
          txtTitleCounter = view.findViewById(R.id.txt_title_counter);

        }

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        if (list != null && list.size() > 0) {
            final HomeBeans beans = list.get(position);
            if(beans != null){

                // Task cards use the rupees icon and a fixed caption string; the count itself goes
                // into txtCounter.
                if (beans.total_task != null && beans.total_task.length() > 0) {
                    holder.txtTitle.setText(activity.getResources().getString(R.string.str_tasks));
                    holder.txtTitleCounter.setText(activity.getResources().getString(R.string.str_available_tasks));
                    holder.imgIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.rupees));
                    holder.txtCounter.setText(beans.total_task);
                }
                if (beans.total_com_task != null && beans.total_com_task.length() > 0) {
                    holder.txtTitle.setText(activity.getResources().getString(R.string.str_tasks_completed));
                    holder.txtTitleCounter.setText(activity.getResources().getString(R.string.str_completed_tasks));
                    holder.imgIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.rupees));
                    holder.txtCounter.setText(beans.total_com_task);
                }
                // From here on the value itself becomes the caption and txtCounter is cleared. For
                // example, an account_balance of "250" shows the balance title, "250" below it and
                // an empty counter.
                if (beans.account_balance != null && beans.account_balance.length() > 0) {
                    holder.txtTitle.setText(activity.getResources().getString(R.string.str_account_balance));
                    holder.txtTitleCounter.setText(beans.account_balance);
                    holder.imgIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.account_bal));
                    holder.txtCounter.setText("");
                }
                if (beans.balance_history != null && beans.balance_history.length() > 0) {
                    holder.txtTitle.setText(activity.getResources().getString(R.string.str_balance_history));
                    holder.txtTitleCounter.setText(beans.balance_history);
                    holder.imgIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.account_bal));
                    holder.txtCounter.setText("");
                }
                // A bean with both total_task "4" and withdraw_count "2" ends up as the withdraw
                // payment card, because this check runs later.
                if (beans.withdraw_count != null && beans.withdraw_count.length() > 0) {
                    holder.txtTitle.setText(activity.getResources().getString(R.string.str_withdraw_payment));
                    holder.txtTitleCounter.setText(beans.withdraw_count);
                    holder.imgIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.account_bal));
                    holder.txtCounter.setText("");
                }
                // This is the last check, so a non-empty withdraw_history wins over every other
                // field.
                if (beans.withdraw_history != null && beans.withdraw_history.length() > 0) {
                    holder.txtTitle.setText(activity.getResources().getString(R.string.str_withdraw_history));
                    holder.txtTitleCounter.setText(beans.withdraw_history);
                    holder.imgIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.account_bal));
                    holder.txtCounter.setText("");
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so the list given to the constructor must not be null.
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the item count, so every card reports the same id.
        return getItemCount();
    }

    @Override
    public HomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a card's holder is reused only at that same
        // position.
        return (position);
    }
}
