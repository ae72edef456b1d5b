/*
 * Drives the register, login and forgot-password screens under Robolectric against AppTest's test
 * server. Each test sets the JSON a path answers, types into the form, clicks and waits on the
 * main looper. It then checks the fields the server received, the toasts, the stored user and the
 * screens started. Validation tests fill in the fields one at a time, so each click reports only
 * the next failing check, and they finally assert that no body ever reached the server.
 */
package com.veltevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.veltevel.activity.BaseActivity;
import com.veltevel.activity.ForgotPasswordActivity;
import com.veltevel.activity.LoginActivity;
import com.veltevel.activity.RegisterActivity;
import com.veltevel.model.RegisterBeans;
import com.veltevel.utils.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * Single quotes keep the JSON readable, and answer() turns them into double quotes. The
     * language "German" is expected back lowercased as "german".
     */
    private static final String USER = "{'success':'1','message':'Welcome','responseData':{'userid':'12','user_name':'ada',"
            + "'first_name':'Ada','last_name':'Byron','profile_image':'','email':'ada@example.org','token':'t-12',"
            + "'language':'German','country':'England'}}";

    /**
     * Expects the answer's user to be the one stored, the language saved both in the user row and
     * in MyPref, the main screen started, and the login screen finishing.
     */
    private static void assertStoredUser(Activity activity) {
        RegisterBeans stored = DBHelper.getInstance(activity).getRegisterData();
        assertEquals("12", stored.user_id);
        assertEquals("t-12", stored.token);
        assertEquals("german", stored.language);
        assertEquals("german", activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("lang", ""));
        // started() drains the intents, so this must be the first call to it after the click.
        assertTrue(started(activity).contains(BaseActivity.class.getName()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerSendsTheFormAndStoresTheUser() {
        answer("app/register.php", USER);
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.edt_first_name, "Ada");
        type(root, R.id.edt_last_name, "Byron");
        type(root, R.id.edt_email, "ada@example.org");
        type(root, R.id.edt_password, "secret1");
        type(root, R.id.edt_country, "England");
        activity.findViewById(R.id.btn_register).performClick();
        // The condition calls started(), which drains the started intents. The stored row is
        // therefore checked directly below rather than through assertStoredUser, whose started
        // check could then find nothing.
        waitFor(() -> started(activity).size() > 0 || activity.isFinishing());
        assertEquals("Ada", sent("app/register.php").get("first_name"));
        assertEquals("England", sent("app/register.php").get("country"));
        // The form sends "en" here even though the answer's language is German; the stored user
        // below still gets "german".
        assertEquals("en", sent("app/register.php").get("language"));
        // The server's message is what the screen toasts on success.
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());
        RegisterBeans stored = DBHelper.getInstance(activity).getRegisterData();
        assertEquals("12", stored.user_id);
        assertEquals("german", stored.language);
    }

    @Test
    public void registerChecksEachFieldInOrder() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("Please enter your first name", toastOnClick(root, R.id.btn_register));
        type(root, R.id.edt_first_name, "Ada");
        assertEquals("Please enter your last name", toastOnClick(root, R.id.btn_register));
        type(root, R.id.edt_last_name, "Byron");
        assertEquals("Please enter your email", toastOnClick(root, R.id.btn_register));
        type(root, R.id.edt_email, "ada@");
        assertEquals("Please enter a valid email", toastOnClick(root, R.id.btn_register));
        type(root, R.id.edt_email, "ada@example.org");
        assertEquals("Please enter your password", toastOnClick(root, R.id.btn_register));
        type(root, R.id.edt_password, "12345");
        // Five characters are rejected and six pass, so six is the minimum length.
        assertEquals("The password must have at least 6 characters", toastOnClick(root, R.id.btn_register));
        type(root, R.id.edt_password, "123456");
        assertEquals("Please enter your country", toastOnClick(root, R.id.btn_register));
        // No click reached the server, since every one stopped at a check.
        assertNull(body("app/register.php"));
    }

    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() {
        // A user stored with language english comes first; the login request sends that language,
        // and the answer's German replaces it afterwards.
        storeUser("english");
        answer("Pushnotification_Android/android-login.php", USER);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.edt_email, "ada@example.org");
        type(root, R.id.edt_password, "secret1");
        activity.findViewById(R.id.button_login).performClick();
        waitFor(activity::isFinishing);
        assertEquals("secret1", sent("Pushnotification_Android/android-login.php").get("password"));
        assertEquals("english", sent("Pushnotification_Android/android-login.php").get("language"));
        assertEquals("1", sent("Pushnotification_Android/android-login.php").get("push_notification_status"));
        assertStoredUser(activity);
    }

    @Test
    public void loginChecksEmailAndPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("Please enter your email", toastOnClick(root, R.id.button_login));
        type(root, R.id.edt_email, "not-an-email");
        assertEquals("Please enter a valid email", toastOnClick(root, R.id.button_login));
        type(root, R.id.edt_email, "ada@example.org");
        assertEquals("Please enter your password", toastOnClick(root, R.id.button_login));
        // This is six characters with the spaces yet is rejected as too short, so the length is
        // counted after the spaces are trimmed.
        type(root, R.id.edt_password, " 1234 ");
        assertEquals("The password must have at least 6 characters", toastOnClick(root, R.id.button_login));
        assertNull(body("Pushnotification_Android/android-login.php"));
    }

    @Test
    public void loginLinksOpenForgotPasswordAndRegister() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.ll_forgot).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), started(activity).get(0));
        // Each link is clicked on its own newly built login screen, and get(0) reads the first
        // screen that click opened.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.ll_register).performClick();
        assertEquals(RegisterActivity.class.getName(), started(activity).get(0));
    }

    @Test
    public void forgotPasswordToastsTheServerMessage() {
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // With the email empty, the check toasts and no request is sent.
        assertEquals("Please enter your email", toastOnClick(root, R.id.btn_submit));
        assertNull(body("app/forgot-password.php"));
        answer("app/forgot-password.php", "{'success':'0','message':'No account with that email'}");
        type(root, R.id.edt_email, "nobody@example.org");
        activity.findViewById(R.id.btn_submit).performClick();
        // With "success" 0, the screen toasts the server's message unchanged.
        waitFor(() -> "No account with that email".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("nobody@example.org", sent("app/forgot-password.php").get("email"));
    }
}
