/*
 * Checks the infrastructure below the screens: the web service handler, the progress and message
 * dialogs, and the single user row kept by DBHelper. The handler hands each request to
 * WebIntentService and reports the outcome to a callback by method name. Because the handler only
 * starts the service, each web call here is followed by runStartedService. The callback turns
 * every outcome into a success or failure line in results. Each check removes the line it reads,
 * so the next wait sees only the new line.
 */
package com.veltevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.view.View;

import com.veltevel.activity.MainActivity;
import com.veltevel.model.RegisterBeans;
import com.veltevel.reusable.CustomDialogClass;
import com.veltevel.reusable.WebIntentService;
import com.veltevel.reusable.WebserviceHandler;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.CustomProgressDialog;
import com.veltevel.utils.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlumbingTest extends AppTest {

    private final List<String> results = new ArrayList<>();
    /**
     * onCache adds nothing, so only a success or a failure can end runStartedService's wait.
     */
    private final WebserviceHandler.WebServiceResponseCallBack callBack = new WebserviceHandler.WebServiceResponseCallBack() {
        @Override
        public void onSuccess(String methodName, String response) {
            results.add("success " + methodName + " " + response);
        }

        @Override
        public void onFailure(String methodName, String error) {
            results.add("failure " + methodName + " " + error);
        }

        @Override
        public void onCache(String methodName, String response) {
        }
    };

    /**
     * Runs the service the handler started, as Android would, and waits for the callback.
     */
    private void runStartedService() {
        Application app = RuntimeEnvironment.getApplication();
        // This is the intent the handler queued on the application; it is null if no service was
        // started.
        Intent intent = shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1 are passed, as for a service's first start.
        Robolectric.buildIntentService(WebIntentService.class, intent).create().startCommand(0, 1);
        waitFor(() -> !results.isEmpty());
    }

    @Test
    public void webCallsReachTheCallbackByMethodName() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answer("app/get-task.php", "{'success':'1'}");
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", "7");
        // A space and an ampersand in one value check that form encoding carries it through
        // unchanged.
        params.put("token", "a b&c");
        WebserviceHandler.getInstance(callBack).WebServicePostCall(activity, "get-task", AppConstants.BASE_URL + "app/get-task.php", "", params);
        runStartedService();
        // The expected response has double quotes where the canned answer used single ones.
        assertEquals("success get-task {\"success\":\"1\"}", results.remove(0));
        assertEquals("a b&c", sent("app/get-task.php").get("token"));

        // No answer is registered for this path, so the PUT fails. The callback gets an empty
        // error text, while the raw JSON body is still expected to arrive unchanged.
        WebserviceHandler.getInstance(callBack).WebServicePutCall("put-it", AppConstants.BASE_URL + "app/missing.php", "{\"a\":1}");
        runStartedService();
        assertEquals("failure put-it ", results.remove(0));
        assertEquals("{\"a\":1}", body("app/missing.php"));

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the GET is refused before any service starts. The failure reaches
        // the callback at once, with no runStartedService needed, and an alert shows the same
        // message.
        shadowOf(manager).setActiveNetworkInfo(null);
        WebserviceHandler.getInstance(callBack).WebServiceGetCall(activity, "get-home", AppConstants.BASE_URL + "app/get-home-data.php");
        assertEquals("failure get-home No internet connection available", results.remove(0));
        assertEquals("No internet connection available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void progressDialogShowsItsMessageOnlyWhenGiven() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty message is expected to hide the message view; a non-empty one shows it with
        // that text.
        CustomProgressDialog plain = new CustomProgressDialog(activity, "");
        plain.show();
        assertTrue(plain.isShowing());
        assertEquals(View.GONE, plain.findViewById(R.id.txt_progress_message).getVisibility());
        plain.dismiss();
        CustomProgressDialog withMessage = new CustomProgressDialog(activity, "Loading tasks");
        withMessage.show();
        assertEquals(View.VISIBLE, withMessage.findViewById(R.id.txt_progress_message).getVisibility());
        assertEquals("Loading tasks", text(withMessage.findViewById(android.R.id.content), R.id.txt_progress_message));

        // The OK button of an error dialog passes each click to the listener set on it, once per
        // click.
        CustomDialogClass error = new CustomDialogClass(activity, CustomDialogClass.DT_MSG_ERROR);
        List<View> clicked = new ArrayList<>();
        error.setOkButtonClickListener(clicked::add);
        error.findViewById(R.id.btn_ok).performClick();
        assertEquals(1, clicked.size());
    }

    @Test
    public void dbHelperKeepsOneUserRow() {
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // On an empty table getRegisterData returns a bean with null fields, not null itself.
        RegisterBeans empty = db.getRegisterData();
        assertNull(empty.user_id);
        assertNull(empty.language);
        RegisterBeans beans = storeUser("english");
        beans.token = "new-token";
        beans.language = "german";
        // The update changes the one row in place: the count stays 1, and fields left alone, such
        // as first_name, keep their stored value.
        db.updateRegisterData(beans);
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "user"));
        RegisterBeans stored = db.getRegisterData();
        assertEquals("new-token", stored.token);
        assertEquals("german", stored.language);
        assertEquals("Ada", stored.first_name);
        // After deleteUser the read falls back to the empty bean.
        db.deleteUser();
        assertNull(db.getRegisterData().user_id);
    }
}
