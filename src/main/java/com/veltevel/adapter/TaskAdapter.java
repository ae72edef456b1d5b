/*
 * Shows a list of tasks and, when a row with a link is tapped while a network is available,
 * removes that row and reports the task as completed to the server. onBindViewHolder fills each
 * row from its TasksBeans and attaches the click listener. The listener calls apiCalling, which
 * reads the stored registration from DBHelper, shows a progress dialog and posts a Volley request.
 * On success the response goes to MessageController and the task link is opened; on failure a
 * toast is shown. The controller, registration data and dialog are fields that every call
 * overwrites and reuses.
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

import androidx.annotation.NonNull;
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

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.MyViewHolder> {

    private Activity context;
    /**
     * Same ArrayList object the caller passed in, not a copy, so rows removed on click also
     * disappear from the caller's list.
     */
    private ArrayList<TasksBeans> list;
    private String TAG = TaskAdapter.class.getSimpleName();
    /**
     * Created anew on each apiCalling and used by the success callback to handle the server reply.
     */
    MessageController controller;
    private DBHelper dbHelper;
    /**
     * Registration record reloaded on each apiCalling; getParams reads this field, not a local
     * copy, when Volley builds the request body.
     */
    private RegisterBeans beans;
    /**
     * Holds only the most recently created dialog; see showProgressDialog.
     */
    private CustomProgressDialog progressDialog;

    public TaskAdapter(Activity context, ArrayList<TasksBeans> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // A null or empty list binds nothing, so the inflated layout keeps its default content.
        if (list != null && list.size() > 0) {
            final TasksBeans tasksBeans = list.get(position);

            // Every bind logs all fields of the bean at error level under one fixed tag.
            Log.e("test1038103", "  position           "+position);
            Log.e("test1038103", "        "+tasksBeans.taskId + "       "+tasksBeans.title);
            Log.e("test1038103", "        "+tasksBeans.description + "       "+tasksBeans.points);
            Log.e("test1038103", "        "+tasksBeans.link + "       "+tasksBeans.task_image);
            Log.e("test1038103", "        "+tasksBeans.createdDate + "       "+tasksBeans.isSpecial);
            Log.e("test1038103", "        "+tasksBeans.button_link + "       "+tasksBeans.date);
            Log.e("test1038103", "        "+tasksBeans.giftcard_code + "       "+tasksBeans.payment_method);
            Log.e("test1038103", "        "+tasksBeans.status_msg + "       "+tasksBeans.status);
            Log.e("test1038103", "        "+tasksBeans.completedDate + "       "+tasksBeans.currency);
            if (tasksBeans != null) {
                // Each text is set only when its value is non-empty; otherwise the row keeps the
                // layout's default text.
                if (tasksBeans.title != null && tasksBeans.title.length() > 0) {
                    holder.txtTitle.setText(tasksBeans.title);
                }
                if (tasksBeans.description != null && tasksBeans.description.length() > 0) {
                    Log.e("testsnkjcndskjnc", "          "+Html.fromHtml(tasksBeans.description.trim()));
                    // The description is trimmed and parsed as HTML, so markup in it shows as
                    // styled text instead of raw tags.
                    holder.txtDescription.setText(Html.fromHtml(tasksBeans.description.trim()));
                }
                if (tasksBeans.points != null && !tasksBeans.points.equalsIgnoreCase("")) {
                    holder.txtPoint.setText(tasksBeans.points);
                }

                if (tasksBeans.task_image != null && tasksBeans.task_image.length() > 0) {
                    // Picasso loads the image asynchronously and shows noimage both while loading
                    // and if loading fails; rows without an image URL get no load call.
                    Picasso.get().load(tasksBeans.task_image)
                            .error(R.drawable.noimage)
                            .placeholder(R.drawable.noimage)
                            .into(holder.imgIcon);
                }

                // Rows with no link get no click listener, so tapping them does nothing.
                if (tasksBeans.link != null && tasksBeans.link.length() > 0) {
                    holder.llData.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a network the tap is ignored: the row stays and no request
                            // is sent.
                            if (AppConstants.isNetworkAvailable(context)) {
                                // the bound position goes stale once earlier items are removed
                                int adapterPosition = holder.getAdapterPosition();
                                if (adapterPosition != RecyclerView.NO_POSITION) {
                                    list.remove(adapterPosition);
                                    notifyItemRemoved(adapterPosition);
                                }
                                // The request is sent even when the holder no longer has a
                                // position, because the task data comes from the bean captured at
                                // bind time rather than from the list.
                                apiCalling(tasksBeans.link, tasksBeans.taskId, tasksBeans.isSpecial);
                            }

                        }
                    });
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // Reads list without a null check, and the count drops by one after each handled click.
        return list.size();
    }

    private void apiCalling(final String strLink, final String strId, final String isSpecial) {
        controller = new MessageController(context);
        // The registration is read again on every call, so the user id and token sent are those
        // stored at tap time.
        dbHelper = DBHelper.getInstance(context);
        beans = dbHelper.getRegisterData();
        AppConstants.printLog(TAG, "userid=" + beans.user_id + ", taskid=" + strId + ", is_special=" + isSpecial);
        AppConstants.printLog(TAG, AppConstants.BASE_URL + "app/task-completed-request.php");
        // The dialog is shown before the request is queued, and both the success and error
        // listeners dismiss it.
        showProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConstants.BASE_URL + "app/task-completed-request.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppConstants.printLog(TAG, response);
                        dismissProgressDialog();
                        controller.successCBWithMethod("task-completed-request", response, true, context);
                        // ACTION_VIEW hands the URL to whichever installed app handles it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + strLink));
                        context.startActivity(intent);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                AppConstants.printLog(TAG, error.toString());
                AppConstants.printToast(context, context.getResources().getString(R.string.toast_request_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", beans.user_id);
                params.put("token", beans.token);
                params.put("taskid", strId);
                params.put("is_special", isSpecial);
                AppConstants.printLog(TAG, "userid=" + beans.user_id + ", taskid=" + strId + ", is_special=" + isSpecial);
                return params;
            }
        };
        // The tag task-completed-request lets the shared queue identify or cancel this request by
        // tag.
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest,
                "task-completed-request");
    }

    /**
     * Creates a fresh dialog on each call and replaces the field, so dismissProgressDialog acts
     * only on the most recent one.
     */
    private void showProgressDialog() {
        progressDialog = new CustomProgressDialog(context, "");
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The guard makes a reply that arrives after the dialog closed, or before any dialog was made,
     * do nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public long getItemId(int position) {
        return getItemCount();
    }


    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tasks_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemViewType(final int position) {
        // RecyclerView only rebinds a holder to a position with the same view type, so giving each
        // position its own type keeps holders from being shared across positions.
        return position;
    }

    /**
     * Looks up the row views once, so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llData;
        private RoundedImageView imgIcon;
        private CustomTextView txtTitle, txtDescription, txtPoint;

        MyViewHolder(View itemView) {
            super(itemView);
            // llData is the container that receives the task click listener.
            llData = itemView.findViewById(R.id.ll_data);
            imgIcon = itemView.findViewById(R.id.img_icon);
            txtTitle = itemView.findViewById(R.id.txt_title);
            txtDescription = itemView.findViewById(R.id.txt_description);
            txtPoint = itemView.findViewById(R.id.txt_point);
        }
    }
}
