/*
 * Exercises the settings area, hosted as fragments in BaseActivity through show, plus the static
 * page activity. It covers picking a language, opening the privacy page and the profile editor,
 * editing the profile with a place picker and a picture, and changing the password. The form tests
 * follow a fixed order: each validation message is expected only once every earlier field passes,
 * so fields are corrected one at a time while toastOnClick reads the toast each tap produces.
 * Canned answers are registered before the tap that sends their request. The tests then wait for a
 * visible outcome (a toast, a stored value or the activity finishing) before checking what was
 * sent.
 */
package com.veltevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.veltevel.activity.BaseActivity;
import com.veltevel.activity.StaticActivity;
import com.veltevel.fragment.ChangePasswordFragment;
import com.veltevel.fragment.EditProfileFragment;
import com.veltevel.fragment.SettingFragment;
import com.veltevel.model.RegisterBeans;
import com.veltevel.utils.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SettingsTest extends AppTest {

    @Test
    public void languageChangeIsSentAndTheAppRestartsInIt() {
        storeUser("english");
        answer("app/select-language.php", "{'success':'1','message':'Language saved'}");
        BaseActivity activity = show(SettingFragment.getInstance(), "Settings");
        // The language row is tapped first to bring up the spinner, then the second entry, German,
        // is picked.
        activity.findViewById(R.id.txt_lang).performClick();
        ((Spinner) activity.findViewById(R.id.spn_language)).setSelection(1);
        // A saved language restarts the app, so the test waits for this activity to finish. Only
        // then does it check the request, toast, stored user, shared preference and the newly
        // started BaseActivity.
        waitFor(activity::isFinishing);
        assertEquals("german", sent("app/select-language.php").get("language"));
        assertEquals("Language saved", ShadowToast.getTextOfLatestToast());
        assertEquals("german", DBHelper.getInstance(activity).getRegisterData().language);
        assertEquals("german", activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("lang", ""));
        assertTrue(started(activity).contains(BaseActivity.class.getName()));
    }

    @Test
    public void languagePickedWithNoneStoredIsSentEvenWhenTheScreenIsLeftFirst() {
        // The stored user has no language in this test.
        storeUser(null);
        answer("app/select-language.php", "{'success':'1','message':'Language saved'}");
        BaseActivity activity = show(SettingFragment.getInstance(), "Settings");
        Fragment settings = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        activity.findViewById(R.id.txt_lang).performClick();
        Spinner languages = activity.findViewById(R.id.spn_language);
        languages.setSelection(1);
        // The listener is called by hand straight after setSelection, so the pick is delivered
        // before the fragment is removed.
        languages.getOnItemSelectedListener().onItemSelected(languages, null, 1, 1);
        // The fragment is removed at once. The request, the stored language and the restart are
        // still all expected to complete without it attached.
        activity.getSupportFragmentManager().beginTransaction().remove(settings).commitNow();
        waitFor(activity::isFinishing);
        assertEquals("german", sent("app/select-language.php").get("language"));
        assertEquals("german", DBHelper.getInstance(activity).getRegisterData().language);
        assertTrue(started(activity).contains(BaseActivity.class.getName()));
    }

    @Test
    public void settingsOpenThePagesAndTheProfile() {
        storeUser("english");
        BaseActivity activity = show(SettingFragment.getInstance(), "Settings");
        activity.findViewById(R.id.btn_privacy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(StaticActivity.class.getName(), page.getComponent().getClassName());
        // The page extra uses the title as both key and value. StaticActivity is given the same
        // kind of extra in staticPageShowsTheServerContent.
        assertEquals("Privacy policy", page.getStringExtra("Privacy policy"));
        activity.findViewById(R.id.btn_Profile).performClick();
        // The swap to the profile editor is awaited rather than checked at once.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof EditProfileFragment);
        assertEquals("Edit profile", text(activity.getWindow().getDecorView(), R.id.txt_title));
    }

    @Test
    public void staticPageShowsTheServerContent() {
        storeUser("english");
        answer("app/get-static-page.php", "{'success':'1','message':'ok','content':{'content':'<h1>Our terms</h1><p>#1</p>'}}");
        // The extra's key selects the page: this one is expected to be requested as
        // terms_and_Condition and to give the title.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("Terms and conditions", "Terms and conditions");
        intent.setClassName("com.veltevel", StaticActivity.class.getName());
        StaticActivity activity = Robolectric.buildActivity(StaticActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The HTML under content.content reaches the WebView through loadDataWithBaseURL, so the
        // test waits until that call has been recorded.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertEquals("<h1>Our terms</h1><p>#1</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals("terms_and_Condition", sent("app/get-static-page.php").get("page_name"));
        assertEquals("Terms and conditions", text(activity.getWindow().getDecorView(), R.id.txt_title));
    }

    @Test
    public void profileEditSendsFieldsPlaceAndPictureAndStoresTheAnswer() throws Exception {
        storeUser("english");
        BaseActivity activity = show(EditProfileFragment.getInstance(), "Edit profile");
        View root = activity.getWindow().getDecorView();
        // Fields start from the stored user, so first name and country show Ada and England.
        assertEquals("Ada", text(root, R.id.edt_first_name));
        assertEquals("England", text(root, R.id.edt_country));

        // Tapping the country field starts the place picker instead of editing text.
        root.findViewById(R.id.edt_country).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The picker is built from the very intent the editor started. Its form is driven by
        // position: the first child takes the place text and the second confirms it.
        Activity picker = Robolectric.buildActivity(AutocompleteActivity.class, pick).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("Paris, France");
        form.getChildAt(1).performClick();
        // The picker's result code and intent go back to the editor, which is expected to put the
        // place into the country field.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Paris, France", text(root, R.id.edt_country));

        // A success of 0 is expected to show the server message as a toast and leave the stored
        // user unchanged.
        answer("app/edit-profile.php", "{'success':'0','message':'Invalid token'}");
        type(root, R.id.edt_first_name, "Augusta");
        root.findViewById(R.id.btn_edit).performClick();
        waitFor(() -> "Invalid token".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("Ada", DBHelper.getInstance(activity).getRegisterData().first_name);

        File picture = File.createTempFile("profile", ".png");
        Files.write(picture.toPath(), "PICTURE-BYTES".getBytes());
        // With imageFilePath pointing at this temp file, the next save is expected to send it as
        // the profile picture part.
        BaseActivity.imageFilePath = picture.getPath();
        type(root, R.id.edt_first_name, "Augusta");
        answer("app/edit-profile.php", "{'success':'1','message':'Profile updated','responseData':{'userid':'7','first_name':'Augusta',"
                + "'last_name':'Byron','profile_picture':'http://localhost/p.png','email':'ada@example.org','token':'tok','language':'english','country':'Paris, France'}}");
        root.findViewById(R.id.btn_edit).performClick();
        // The stored first name changing shows the answer was handled; only after that are the
        // request body and the stored user read.
        waitFor(() -> "Augusta".equals(DBHelper.getInstance(activity).getRegisterData().first_name));
        String body = body("app/edit-profile.php");
        // The body is multipart form data: each text field is a part named after it, with a blank
        // line before the value and CRLF after it.
        assertTrue(body.contains("name=\"first_name\"\r\n\r\nAugusta\r\n"));
        assertTrue(body.contains("name=\"country\"\r\n\r\nParis, France\r\n"));
        // The picture is sent as a file part, and the file's bytes appear inside the body.
        assertTrue(body.contains("name=\"profile_picture\"; filename=\""));
        assertTrue(body.contains("PICTURE-BYTES"));
        RegisterBeans stored = DBHelper.getInstance(activity).getRegisterData();
        assertEquals("Paris, France", stored.country);
        // The stored picture is the local file path, not the profile_picture address given in the
        // answer.
        assertEquals(picture.getPath(), stored.profile_image);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileEditChecksItsFields() {
        storeUser("english");
        View root = show(EditProfileFragment.getInstance(), "Edit profile").getWindow().getDecorView();
        // Fields are emptied or spoiled one at a time, in the order the editor checks them: first
        // name, last name, email, email format, country.
        type(root, R.id.edt_first_name, "");
        assertEquals("Please enter your first name", toastOnClick(root, R.id.btn_edit));
        type(root, R.id.edt_first_name, "Ada");
        type(root, R.id.edt_last_name, "");
        assertEquals("Please enter your last name", toastOnClick(root, R.id.btn_edit));
        type(root, R.id.edt_last_name, "Byron");
        type(root, R.id.edt_email, "");
        assertEquals("Please enter your email", toastOnClick(root, R.id.btn_edit));
        // An address without @ is expected to fail the format check.
        type(root, R.id.edt_email, "ada.example.org");
        assertEquals("Please enter a valid email", toastOnClick(root, R.id.btn_edit));
        type(root, R.id.edt_email, "ada@example.org");
        type(root, R.id.edt_country, "");
        assertEquals("Please enter your country", toastOnClick(root, R.id.btn_edit));
        // No request is expected while any check fails.
        assertNull(body("app/edit-profile.php"));
    }

    @Test
    public void changePasswordChecksThenSendsAndToastsTheAnswer() {
        storeUser("english");
        View root = show(ChangePasswordFragment.getInstance(), "Change password").getWindow().getDecorView();
        // Emptiness is checked first, and the old password before the new password and the
        // confirmation.
        assertEquals("Please enter the old password", toastOnClick(root, R.id.btn_save));
        type(root, R.id.edt_old_password, "12345");
        // Each password needs at least six characters: 12345 has five and new has three, so both
        // are refused.
        assertEquals("The old password must have at least 6 characters", toastOnClick(root, R.id.btn_save));
        type(root, R.id.edt_old_password, "old-secret");
        assertEquals("Please enter the new password", toastOnClick(root, R.id.btn_save));
        type(root, R.id.edt_new_password, "new");
        assertEquals("The new password must have at least 6 characters", toastOnClick(root, R.id.btn_save));
        type(root, R.id.edt_new_password, "new-secret");
        assertEquals("Please confirm the new password", toastOnClick(root, R.id.btn_save));
        type(root, R.id.edt_confirm_password, "new");
        assertEquals("The confirmation must have at least 6 characters", toastOnClick(root, R.id.btn_save));
        // new-secreT differs from new-secret only in case, so the match is expected to be
        // case-sensitive.
        type(root, R.id.edt_confirm_password, "new-secreT");
        assertEquals("The passwords do not match", toastOnClick(root, R.id.btn_save));
        // No request is expected while any check fails.
        assertNull(body("app/change-password.php"));

        // With every check passed the request goes out. A success of 0 brings the server's message
        // as a toast, and both passwords are expected in the sent form.
        answer("app/change-password.php", "{'success':'0','message':'Old password is wrong'}");
        type(root, R.id.edt_confirm_password, "new-secret");
        root.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "Old password is wrong".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("old-secret", sent("app/change-password.php").get("old_password"));
        assertEquals("new-secret", sent("app/change-password.php").get("new_password"));
    }
}
