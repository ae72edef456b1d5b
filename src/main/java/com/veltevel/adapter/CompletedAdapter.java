/*
 * Binds completed tasks to item_complete_list rows: title, image, points, HTML description, a
 * colored status for two admin outcomes, and a special badge. When a task has a link, tapping it
 * posts the task to add-link.php with the stored user id and token. After a successful reply the
 * response goes to MessageController and the link opens through an ACTION_VIEW intent. The
 * controller, registration data and progress dialog are set up on each tap and kept in fields that
 * the request's callbacks and getParams read later.
 */
package com.veltevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.veltevel.R;
import com.veltevel.Widgets.CustomTextView;
import com.veltevel.controller.MessageController;
import com.veltevel.model.RegisterBeans;
import com.veltevel.model.TasksBeans;
import com.veltevel.reusable.AppSingleton;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompletedAdapter extends RecyclerView.Adapter<CompletedAdapter.MyViewHolder> {

    /**
     * Held by reference from the constructor; getItemCount and binding read it directly, so it
     * must not be null.
     */
    private ArrayList<TasksBeans> list;
    private Activity context;
    private String TAG = "CompletedAdapter";
    /**
     * A new dialog is assigned on every showProgressDialog call, so dismiss acts on the one shown
     * last.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Filled in apiCalling from the stored registration record. getParams reads the user id and
     * token from it when the request is sent.
     */
    private RegisterBeans beans;
    private DBHelper dbHelper;
    MessageController controller;
    public CompletedAdapter(Activity context, ArrayList<TasksBeans> list) {
        this.context = context;
        this.list = list;
        Log.e("test113213214","      "+this.list.size());

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView img_completed;
        private CustomTextView txtTitle, txtDescription, txtPoint, txtStatus, txtSpecial, txtLink;
        private LinearLayout llStatus;

        MyViewHolder(View view) {
            super(view);

            img_completed = view.findViewById(R.id.img_completed);
            txtSpecial = view.findViewById(R.id.txt_special);
            txtTitle = view.findViewById(R.id.txt_title);
            txtDescription = view.findViewById(R.id.txt_description);
            txtPoint = view.findViewById(R.id.txt_point);
            llStatus = view.findViewById(R.id.ll_status);
            txtStatus = view.findViewById(R.id.txt_status);
            txtLink = view.findViewById(R.id.txt_link);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Log.e("test1038103","  position           "+position);
        Log.e("test327489322","         =="+list.get(position).isSpecial+"         "+list.get(position).taskId+"       =="+list.get(position).title+"     =="+list.get(position).task_image);
        // Each view is set only when the bean has a non-empty value; otherwise the view keeps what
        // it already shows.
        if (list != null && list.size() != 0) {
            final TasksBeans beans = list.get(position);

            if(beans != null){
                Log.e("test1983016","          ==>>  "+beans.taskId+"           "+beans.task_image);
                if(beans.title != null && beans.title.length() > 0){
                    holder.txtTitle.setText(beans.title);
                }
                if(beans.task_image != null && beans.task_image.length() > 0){
                    // The noimage drawable is shown while the download is in progress.
                    Picasso.get().load(beans.task_image).placeholder(R.drawable.noimage).into(holder.img_completed);
                }
                if(beans.points != null && !beans.points.equalsIgnoreCase("")){
                    holder.txtPoint.setText(beans.points);
                }
                if(beans.description != null && beans.description.length() > 0){
                    // The description is HTML, so it is trimmed and rendered through Html.fromHtml
                    // rather than shown as raw markup.
                    holder.txtDescription.setText(Html.fromHtml(beans.description.trim()));
                }
                //if account app status message then pass static textcolor
                if (beans.status_msg != null && beans.status_msg.length() > 0) {
                    // Only these two messages, compared case-insensitively, are shown and colored:
                    // red for rejected, green for approved. Any other status leaves txtStatus
                    // unchanged.
                    if (beans.status_msg.equalsIgnoreCase("Reject By Admin")) {
                        holder.txtStatus.setText(beans.status_msg);
                        holder.txtStatus.setTextColor(context.getResources().getColor(R.color.quantum_googred));

                    } else if (beans.status_msg.equalsIgnoreCase("Approved by Admin")) {
                        holder.txtStatus.setText(beans.status_msg);
                        holder.txtStatus.setTextColor(context.getResources().getColor(R.color.colorgreen));
                    }
                }
                //check task special or normal type
                if (beans.isSpecial != null && beans.isSpecial.length() > 0) {
                    // Only the string "1" marks a special task; null, empty or any other value
                    // hides the badge.
                    if (beans.isSpecial.equalsIgnoreCase("1")) {
                        holder.txtSpecial.setVisibility(View.VISIBLE);
                        holder.txtSpecial.setText(context.getResources().getString(R.string.str_special));
                    } else {
                        holder.txtSpecial.setVisibility(View.GONE);
                    }

                } else {
                    holder.txtSpecial.setVisibility(View.GONE);
                }
                //open the link on click when the task has one
                if (beans.link != null && beans.link.length() > 0) {

                    // The listener is attached only for tasks with a link. beans is final, so the
                    // click uses this row's link, task id and special flag.
                    holder.txtLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // With no network the tap does nothing.
                            if (AppConstants.isNetworkAvailable(context)) {
                                apiCalling(beans.link ,beans.taskId ,beans.isSpecial);
                            }
                        }
                    });
                }

                // Runs after the task image load, so for a special task Picasso replaces that
                // request with the special drawable for the same view.
                if("1".equalsIgnoreCase(list.get(position).isSpecial)){

                    Picasso.get().load(R.drawable.special).into(holder.img_completed);

                }


            }

        }
    }


    private void apiCalling(String link ,String taskId ,String isSpecial) {
        // A fresh controller and a fresh read of the stored registration data are taken on each
        // tap, so the request carries the current user id and token.
        controller = new MessageController(context);
        dbHelper = DBHelper.getInstance(context);
        beans = dbHelper.getRegisterData();
        AppConstants.printLog(TAG, AppConstants.BASE_URL + "app/add-link.php");
        showProgressDialog();
        StringRequest strRequest = new StringRequest(Request.Method.POST, AppConstants.BASE_URL + "app/add-link.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG, response);
                        dismissProgressDialog();
                        // The browser opens after successCBWithMethod returns, for any reply
                        // Volley treats as a success.
                        controller.successCBWithMethod("add-link", response, true, context);

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + link));
                        context.startActivity(intent);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes and a toast appears; the browser is not opened.
                dismissProgressDialog();
                AppConstants.printLog(TAG, error.toString());
                AppConstants.printToast(context, context.getResources().getString(R.string.toast_request_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // taskId and isSpecial come from the tapped row; user id and token come from the
                // record loaded at the start of apiCalling.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", beans.user_id);
                params.put("token", beans.token);
                params.put("task_id", taskId );
                params.put("is_special", isSpecial );
                AppConstants.printLog(TAG, "" + params.keySet());
                return params;
            }
        };
        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(strRequest,
                "add-link");
    }


    private void showProgressDialog() {
        progressDialog = new CustomProgressDialog(context, "");

        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public int getItemCount() {

        // Reads the list with no null check, so the list passed in must not be null.
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the item count, so every row reports the same id.
        return getItemCount();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Inflated with the parent but not attached, so the row gets layout params suited to the
        // RecyclerView.
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_complete_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only at the
        // position it was created for.
        return (position);
    }
}
