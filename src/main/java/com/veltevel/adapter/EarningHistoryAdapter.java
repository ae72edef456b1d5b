/*
 * Binds earning history entries to item_history_list rows, showing each task's title, completion
 * date, points and image. Each field is set only when non-empty. A task whose isSpecial is "1"
 * shows the special drawable in place of its own image. The list is kept by reference from the
 * constructor and must not be null.
 */
package com.veltevel.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.veltevel.R;
import com.veltevel.Widgets.CustomTextView;
import com.veltevel.model.TasksBeans;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EarningHistoryAdapter  extends RecyclerView.Adapter<EarningHistoryAdapter.MyViewHolder> {

    private Activity context;
    ArrayList<TasksBeans> list;

    public EarningHistoryAdapter(Activity context, ArrayList<TasksBeans> list) {
        this.context = context;
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView imgIcon;
        private CustomTextView txtTitle, txtDate, txtPoint;

        MyViewHolder(View view) {
            super(view);

            imgIcon = view.findViewById(R.id.img_icon);
            txtTitle = view.findViewById(R.id.txt_title);
            txtDate = view.findViewById(R.id.txt_date);
            txtPoint = view.findViewById(R.id.txt_point);

        }

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        if (list != null && list.size() > 0) {
            final TasksBeans beans = list.get(position);
            if(beans != null) {
                if (beans.title != null && beans.title.length() > 0) {
                    holder.txtTitle.setText(beans.title);
                }
                Log.e("test193720",    "       "+beans.title    +    "      "+beans.completedDate      +   "     "+beans.points);
                if (beans.completedDate != null && beans.completedDate.length() > 0) {
                    holder.txtDate.setText(beans.completedDate);
                }
                if (beans.points != null && beans.points.length() > 0) {
                    holder.txtPoint.setText(beans.points);
                }
                if (beans.task_image != null && beans.task_image.length() > 0) {
                    // The noimage drawable shows while the task image loads; the special check
                    // below may replace this load.
                    Picasso.get().load(beans.task_image).placeholder(R.drawable.noimage).placeholder(R.drawable.noimage).into(holder.imgIcon);
                }

                Log.e("test293720483", "         ===" + beans.isSpecial+"====");
                // The null check comes first, so a missing flag simply keeps the task image.
                if(beans.isSpecial != null && beans.isSpecial.equalsIgnoreCase("1")) {
                    Picasso.get().load(R.drawable.special).into(holder.imgIcon);
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so a null list fails here.
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return getItemCount();
    }

    @Override
    public EarningHistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is reused only at the same position and never
        // carries another entry's values.
        return (position);
    }
}
