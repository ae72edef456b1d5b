/*
 * Shows the signed-in user's stored profile in editable fields and sends edits to the server.
 * onCreateView loads the RegisterBeans record from DBHelper, and setData copies its non-empty
 * values into the fields and into the shared BaseActivity.imgProfile view. Tapping the country
 * field opens the Places autocomplete screen; the chosen address comes back through
 * onActivityResult into that field. The edit button runs valid and then apiCalling, which posts
 * the field text, plus any image named by BaseActivity.imageFilePath, as a multipart request. The
 * local record is rewritten only after the controller reports success.
 */
package com.veltevel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.veltevel.R;
import com.veltevel.Widgets.CustomButton;
import com.veltevel.Widgets.CustomEditText;
import com.veltevel.Widgets.CustomTextView;
import com.veltevel.activity.BaseActivity;
import com.veltevel.controller.ProfileController;
import com.veltevel.model.RegisterBeans;
import com.veltevel.reusable.AppSingleton;
import com.veltevel.reusable.VolleyMultipartRequests;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditProfileFragment extends Fragment implements View.OnClickListener {

    private String TAG = EditProfileFragment.class.getSimpleName();
    private Activity activity;
    private RegisterBeans beans;
    private DBHelper dbHelper;
    /**
     * Request code that onActivityResult matches to recognise the autocomplete result; a
     * successful result with any other code is ignored.
     */
    int AUTOCOMPLETE_REQUEST_CODE_SOURCE = 110;
    private CustomEditText edtFirstName;
    private CustomEditText edtLastName;
    private CustomEditText edtEmail;
    private CustomTextView edtCountry;
    private CustomButton btnEdit;
    private ProfileController controller;
    private CustomProgressDialog progressDialog;
    /**
     * Looked up with the same id as edtCountry, so both fields refer to one view; setAddress
     * writes through this one.
     */
    private CustomTextView edt_country;


    /**
     * Takes no arguments; all state is read from DBHelper when the view is built.
     */
    public static EditProfileFragment getInstance() {
        return new EditProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity field is assigned inside this call and reused by every later step,
        // including the network callbacks. beans is read before inflation, so setLang has already
        // run when the layout is built.
        dbHelper = DBHelper.getInstance(activity = getActivity());
        beans = dbHelper.getRegisterData();
        AppConstants.setLang(activity, beans.language);
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        progressDialog = new CustomProgressDialog(activity, "");
        controller = new ProfileController(activity);
        edt_country = view.findViewById(R.id.edt_country);
        edtFirstName = view.findViewById(R.id.edt_first_name);
        edtLastName = view.findViewById(R.id.edt_last_name);
        edtEmail = view.findViewById(R.id.edt_email);
        edtCountry = view.findViewById(R.id.edt_country);
        btnEdit = view.findViewById(R.id.btn_edit);
        // Both clicks go to onClick, which tells the button from the country field by reference.
        btnEdit.setOnClickListener(this);
        edtCountry.setOnClickListener(this);
        setData();
        return view;
    }

    private void openActivity() {

        // Requests id, name, coordinates, address and address parts, but only the address is used
        // when the result arrives.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS);
        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .build(activity);
        // Started from the fragment rather than the activity, so the result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE_SOURCE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick under this request code writes the place's formatted address into the
        // country field. That address may be a full street address, not just a country.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE_SOURCE && resultCode == Activity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            String address = place.getAddress();
            Log.d(TAG, "onActivityResult: testingPlacesData>>" + address);
            setAddress(address);
        } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
            Status status = Autocomplete.getStatusFromIntent(data);
            Log.i(TAG, status.getStatusMessage());
        }
    }

    /**
     * Each field is set only when its stored value is non-null and non-empty, so an empty value
     * leaves the layout's own text or hint in place.
     */
    private void setData() {
        if (beans.first_name != null && beans.first_name.length() > 0) {
            edtFirstName.setText(beans.first_name);
        }

        if (beans.last_name != null && beans.last_name.length() > 0) {
            edtLastName.setText(beans.last_name);
        }

        if (beans.email != null && beans.email.length() > 0) {
            edtEmail.setText(beans.email);
        }

        if (beans.country != null && beans.country.length() > 0) {
            edtCountry.setText(beans.country);
        }

        if (beans.profile_image != null && beans.profile_image.length() > 0) {
            AppConstants.printLog(TAG, "profile_image: " + beans.profile_image + "----");
            if (beans.profile_image.startsWith("http://") || beans.profile_image.startsWith("https://")) {
                Picasso.get().load(beans.profile_image).placeholder(R.mipmap.profile).placeholder(R.mipmap.profile).into(BaseActivity.imgProfile);
            } else {
                BaseActivity.imgProfile.setImageURI(Uri.parse(beans.profile_image));
            }

        } else {
            // With no stored image, the shared header view is reset to the default profile
            // drawable.
            BaseActivity.imgProfile.setImageDrawable(getResources().getDrawable(R.mipmap.profile));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnEdit) {
            // Nothing is sent unless every check in valid passes.
            if (valid()) {
                apiCalling();
            }
        } else if (v == edtCountry) {
            openActivity();
        }
    }

    /**
     * The progress dialog is shown before queuing and dismissed in both the success and the error
     * listener.
     */
    private void apiCalling() {
        AppConstants.printLog(TAG, AppConstants.BASE_URL + "app/edit-profile.php");
        showProgressDialog();
        VolleyMultipartRequests multipartRequest = new VolleyMultipartRequests(Request.Method.POST, AppConstants.BASE_URL + "app/edit-profile.php", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                AppConstants.printLog(TAG, "" + response);
                dismissProgressDialog();
                // Local fields are copied after the controller handles the reply, and only when
                // the server accepted the edit.
                controller.successCBWithMethod("edit-profile", new String(response.data), true, activity);
                if (!"1".equals(controller.getSuccess())) {
                    return;
                }

                // Values are read from the fields when the reply arrives, not captured when the
                // request was built.
                beans.first_name = edtFirstName.getText().toString().trim();
                beans.last_name = edtLastName.getText().toString().trim();
                beans.country = edtCountry.getText().toString().trim();
                beans.email = edtEmail.getText().toString().trim();
                // The stored image path changes only when a new image was chosen; otherwise the
                // earlier one is kept.
                if (BaseActivity.imageFilePath != null && BaseActivity.imageFilePath.length() > 0) {
                    beans.profile_image = BaseActivity.imageFilePath;
                }
                // Persists the edited record, so later reads through getRegisterData return the
                // new values.
                dbHelper.updateRegisterData(beans);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                AppConstants.printLog(TAG, error.toString());
                AppConstants.printToast(activity, activity.getResources().getString(R.string.toast_request_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Credentials come from the stored record; the editable values are the trimmed
                // field text.
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", beans.user_id);
                map.put("token", beans.token);
                map.put("first_name", edtFirstName.getText().toString().trim());
                map.put("last_name", edtLastName.getText().toString().trim());
                map.put("email", edtEmail.getText().toString().trim());
                map.put("country", edtCountry.getText().toString().trim());
                // Only the key names are logged, so the token and field values stay out of the
                // log.
                AppConstants.printLog(TAG, "" + map.keySet());
                return map;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // Any non-null path sends a part named profile_picture, whose file name is the
                // current millisecond count followed by image_.png.
                if (BaseActivity.imageFilePath != null) {
                    params.put("profile_picture", new DataPart(System.currentTimeMillis() + "image_.png", convertFileToByteArray(new File(BaseActivity.imageFilePath))));
                }
                // Returns null instead of an empty map when no image part was added.
                return params != null && params.size() > 0 ? params : null;
            }
        };
        // Each attempt times out after 20000 ms, with one retry allowed. Volley grows the timeout
        // by the multiplier, so with 1.0 the retry waits 20000 + 20000 = 40000 ms.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, 1, 1.0f));
        // Queued under the tag edit-profile in the app-wide queue obtained from AppSingleton.
        AppSingleton.getInstance(activity).addToRequestQueue(multipartRequest, "edit-profile");

    }

    /**
     * Reads the whole file into memory through an 8192-byte buffer. On any IOException the trace
     * is printed and null is returned, so a missing or unreadable file yields null.
     * Try-with-resources closes the stream on both paths.
     */
    public static byte[] convertFileToByteArray(File f) {
        byte[] byteArray = null;
        try (InputStream inputStream = new FileInputStream(f)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int i;
            // read returns the count actually filled, so writing b from 0 to i copies a short
            // final chunk without stale bytes. For a 20000-byte file the chunks are 8192, 8192 and
            // 3616.
            while ((i = inputStream.read(b)) != -1) {
                bos.write(b, 0, i);
            }
            byteArray = bos.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();

        }
        return byteArray;
    }

    /**
     * The && chain stops at the first failing check, so the order decides which message appears:
     * first name, last name, empty email, email format, then country. Each nullCheck receives the
     * string resource for its own field.
     */
    private boolean valid() {
        return (AppConstants.nullCheck(activity, edtFirstName.getText().toString().trim(), getResources().getString(R.string.toast_first_name)))
                && (AppConstants.nullCheck(activity, edtLastName.getText().toString().trim(), getResources().getString(R.string.toast_last_name)))
                && (AppConstants.nullCheck(activity, edtEmail.getText().toString().trim(), getResources().getString(R.string.toast_email)))
                && (AppConstants.isEmailValid(activity, edtEmail.getText().toString().trim()))
                && (AppConstants.nullCheck(activity, edtCountry.getText().toString().trim(), getResources().getString(R.string.toast_country)));
    }

    /**
     * Skipped when the dialog is null or already showing, so repeated calls do not show it twice.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is null or already hidden, so both listeners can call it.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Public, so the address can be set from outside as well as from onActivityResult.
     */
    public void setAddress(String address) {
        edt_country.setText(address);
    }
}
