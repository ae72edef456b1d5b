/*
 * Hosts a screen with a title row and a frame_container that other screens are swapped into;
 * onCreate applies the stored language, inflates the layout and starts on the home fragment. The
 * popup menu and openWithdrawFragment both go through replaceFragments, which sets the title text
 * and the fragment together. Tapping the profile picture asks the system for an image.
 * onActivityResult copies the picked image into the app's files, then publishes its path and shows
 * it through the two static fields.
 */
package com.veltevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.veltevel.R;
import com.veltevel.Widgets.CustomTextView;
import com.veltevel.fragment.BalanceFragment;
import com.veltevel.fragment.ChangePasswordFragment;
import com.veltevel.fragment.CompletedTasksFragment;
import com.veltevel.fragment.EarningHistoryFragment;
import com.veltevel.fragment.HomeFragment;
import com.veltevel.fragment.SettingFragment;
import com.veltevel.fragment.TasksFragment;
import com.veltevel.fragment.WithdrawHistoryFragment;
import com.veltevel.fragment.WithdrawPaymentFragment;
import com.veltevel.model.RegisterBeans;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.DBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Main screen after login: a title row with the menu, the title and the profile picture, and the
 * container every fragment is shown in.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * The title row's picture; EditProfileFragment shows the stored one in it.
     */
    public static ImageView imgProfile;
    /**
     * The picture picked last, copied into the app's files; the next profile edit uploads it.
     */
    public static String imageFilePath;
    /**
     * Matches the image-pick result in onActivityResult; a result with any other request code is
     * left alone there.
     */
    private static final int PICK_IMAGE_REQUEST_CODE = 120;
    private Activity activity;
    private RegisterBeans beans;
    private ImageView imgMenu;
    private CustomTextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The stored registration data supplies the language. setLang runs before setContentView,
        // so whatever it changes is already in effect when the layout is inflated.
        beans = DBHelper.getInstance(activity).getRegisterData();
        AppConstants.setLang(activity, beans.language);
        setContentView(R.layout.activity_base);
        imgMenu = findViewById(R.id.img_menu);
        imgProfile = findViewById(R.id.img_profile);
        txtTitle = findViewById(R.id.txt_title);
        imgMenu.setOnClickListener(this);
        imgProfile.setOnClickListener(this);
        // On recreation the fragment manager restores the fragment that was showing, so home is
        // added only on a fresh start; adding it again would replace the restored fragment.
        if (savedInstanceState == null) {
            replaceFragments(HomeFragment.getInstance(), getResources().getString(R.string.str_home));
        }
    }

    /**
     * Sets the title first, then replaces whatever fills frame_container. commit() is
     * asynchronous, so the fragment is attached a little later on the main thread. Like any
     * commit, it must run before the activity's state is saved.
     */
    public void replaceFragments(Fragment fragment, String title) {
        txtTitle.setText(title);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    public void openWithdrawFragment() {
        replaceFragments(WithdrawHistoryFragment.getInstance(), getResources().getString(R.string.str_title_withdraw_history));
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the two fields set in onCreate. The popup is rebuilt
        // from menu_base on every tap.
        if (v == imgMenu) {
            PopupMenu popupMenu = new PopupMenu(activity, imgMenu);
            popupMenu.inflate(R.menu.menu_base);
            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        } else if (v == imgProfile) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The header takes the tapped item's own title, so it always matches the menu label rather
        // than a string resource.
        String title = item.getTitle().toString();
        switch (item.getItemId()) {
            case R.id.nav_home:
                replaceFragments(HomeFragment.getInstance(), title);
                break;
            case R.id.nav_tasks:
                replaceFragments(TasksFragment.getInstance(), title);
                break;
            case R.id.nav_completed_tasks:
                replaceFragments(CompletedTasksFragment.getInstance(), title);
                break;
            case R.id.nav_earning_history:
                replaceFragments(EarningHistoryFragment.getInstance(), title);
                break;
            case R.id.nav_balance:
                replaceFragments(BalanceFragment.getInstance(), title);
                break;
            case R.id.nav_withdraw_payment:
                replaceFragments(WithdrawPaymentFragment.getInstance(), title);
                break;
            case R.id.nav_withdraw_history:
                replaceFragments(WithdrawHistoryFragment.getInstance(), title);
                break;
            case R.id.nav_settings:
                replaceFragments(SettingFragment.getInstance(), title);
                break;
            case R.id.nav_change_password:
                replaceFragments(ChangePasswordFragment.getInstance(), title);
                break;
            // Returning false for an unknown id leaves the click unconsumed and the current
            // fragment unchanged.
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a content Uri is handled; a cancelled picker returns
        // RESULT_CANCELED and nothing happens.
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The name is fixed, so every pick overwrites the previous copy.
            File file = new File(getFilesDir(), "profile_picture.png");
            // Try-with-resources closes both streams even when the copy fails. An unreadable Uri
            // makes openInputStream throw FileNotFoundException, which is an IOException and lands
            // in the catch.
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                // Copies in 8192-byte chunks until read returns -1. Each write uses n, so a short
                // last chunk of, say, 1000 bytes writes only those 1000.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                AppConstants.printLog("BaseActivity", e.toString());
                // On failure, imageFilePath and the shown picture keep their previous values.
                return;
            }
            // The path is published only after the copy completes. decodeFile returns null for
            // data it cannot decode, and the view then shows no bitmap.
            imageFilePath = file.getAbsolutePath();
            imgProfile.setImageBitmap(BitmapFactory.decodeFile(imageFilePath));
        }
    }
}
