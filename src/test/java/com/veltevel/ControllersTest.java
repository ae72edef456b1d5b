/*
 * Feeds each controller a JSON answer directly through successCBWithMethod, with no server call,
 * and checks what it toasts and keeps. The list controllers share one check covering a filled
 * list, a failure and an empty list. The other tests cover the points, the stored user and
 * language, and the static page content, each parsed from the answer's keys.
 */
package com.veltevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.veltevel.controller.CompletedTaskController;
import com.veltevel.controller.EarningHistoryController;
import com.veltevel.controller.HomeController;
import com.veltevel.controller.MessageController;
import com.veltevel.controller.ProfileController;
import com.veltevel.controller.RegisterController;
import com.veltevel.controller.StaticController;
import com.veltevel.controller.TaskController;
import com.veltevel.controller.WithDrawHistoryController;
import com.veltevel.listener.ResultControllerListener;
import com.veltevel.model.RegisterBeans;
import com.veltevel.utils.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Function;

public class ControllersTest extends AppTest {

    /**
     * One plain activity per test instance, passed to every controller as its context and as the
     * screen that shows the toasts.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Resets the toast shadow first, so the return value is this call's toast, or null when the
     * controller showed none; quotes are swapped as in AppTest.answer.
     */
    private String toast(ResultControllerListener controller, String method, String json) {
        ShadowToast.reset();
        controller.successCBWithMethod(method, json.replace('\'', '"'), true, activity);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A list controller: one row per item, the server's failure message, and "no data" for none.
     */
    private <C extends ResultControllerListener> void checkList(Function<Activity, C> make, Function<C, List<?>> list, String key, String value) {
        C controller = make.apply(activity);
        // The second item {} has no fields yet still makes a row, so the count is 2; a successful
        // list shows no toast.
        assertNull(toast(controller, "m", "{'success':'1','message':'ok','responseData':[{'" + key + "':'" + value + "'},{}]}"));
        assertEquals(2, list.apply(controller).size());
        // readField needs a public field on the row bean named exactly like the JSON key, e.g.
        // link on a TaskController row.
        assertEquals(value, readField(list.apply(controller).get(0), key));
        // A fresh controller for each case, so rows from the earlier answer cannot be counted.
        assertEquals("Session expired", toast(make.apply(activity), "m", "{'success':'0','message':'Session expired'}"));
        C empty = make.apply(activity);
        // An empty responseData array toasts "No data available" rather than the server's "ok".
        assertEquals("No data available", toast(empty, "m", "{'success':'1','message':'ok','responseData':[]}"));
        assertEquals(0, list.apply(empty).size());
    }

    private static Object readField(Object bean, String name) {
        try {
            return bean.getClass().getField(name).get(bean);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listControllersParseRowsFailuresAndEmptyLists() {
        checkList(TaskController::new, TaskController::getList, "link", "example.org/a");
        checkList(WithDrawHistoryController::new, WithDrawHistoryController::getList, "status_msg", "Pending");
        checkList(HomeController::new, HomeController::getList, "balance_history", "14");
        checkList(CompletedTaskController::new, CompletedTaskController::getList, "status_msg", "Approved by Admin");
        checkList(EarningHistoryController::new, EarningHistoryController::getList, "completedDate", "01.12.2026");
        EarningHistoryController earning = new EarningHistoryController(activity);
        // current_point sits beside responseData at the top level of the answer.
        toast(earning, "point-earning-history", "{'success':'1','message':'ok','current_point':'30','responseData':[{}]}");
        assertEquals("30", earning.getcurrent_point());
    }

    @Test
    public void messageControllerToastsAndKeepsThePoints() {
        MessageController controller = new MessageController(activity);
        // Unlike the list controllers, this one toasts the server's message on success.
        assertEquals("Points loaded", toast(controller, "get_current_point", "{'success':'1','message':'Points loaded','current_point':'250'}"));
        assertEquals("250", controller.getCurrent_point());
        assertEquals("Not enough points", toast(controller, "payment-withdraw-request", "{'success':'0','message':'Not enough points'}"));
    }

    @Test
    public void registerAndProfileControllersStoreTheUserAndLanguage() {
        assertEquals("Email taken", toast(new RegisterController(activity), "register", "{'success':'0','message':'Email taken'}"));
        // A failed register stores nothing, so the empty bean's user_id is null.
        assertNull(DBHelper.getInstance(activity).getRegisterData().user_id);

        storeUser("english");
        // The answer's profile_picture lands in the stored profile_image, and German becomes
        // "german" in MyPref.
        String answer = "{'success':'1','message':'Saved','responseData':{'userid':'7','first_name':'Eve','profile_picture':'http://h/p.png',"
                + "'token':'tok','language':'German'}}";
        assertEquals("Saved", toast(new ProfileController(activity), "edit-profile", answer));
        RegisterBeans stored = DBHelper.getInstance(activity).getRegisterData();
        assertEquals("Eve", stored.first_name);
        assertEquals("http://h/p.png", stored.profile_image);
        assertEquals("german", activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("lang", ""));
        assertEquals("Wrong token", toast(new ProfileController(activity), "edit-profile", "{'success':'0','message':'Wrong token'}"));
    }

    @Test
    public void staticControllerKeepsTheContent() {
        StaticController controller = new StaticController(activity);
        assertNull(toast(controller, "get-static-page", "{'success':'1','message':'ok','content':{'content':'<p>About</p>'}}"));
        assertEquals("<p>About</p>", controller.getContent());
        assertEquals("No such page", toast(controller, "get-static-page", "{'success':'0','message':'No such page'}"));
        // A failure answer toasts its message and leaves the content from the earlier success.
        assertEquals("<p>About</p>", controller.getContent());
    }
}
