/*
 * Drives BaseActivity, the signed-in main screen, under Robolectric. It covers the dashboard
 * fragment shown at start, the counters and task dialog filled from a canned home-data answer, the
 * popup menu that swaps fragments in the frame container, the profile picture pick, and one row of
 * the home counters adapter. Canned answers are registered before the activity is built, because
 * the dashboard asks for home data as it first shows. Fragment swaps wait on the main looper, so
 * shown idles it before looking into the frame container.
 */
package com.veltevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veltevel.activity.BaseActivity;
import com.veltevel.adapter.HomeAdapter;
import com.veltevel.fragment.BalanceFragment;
import com.veltevel.fragment.HomeFragment;
import com.veltevel.fragment.TasksFragment;
import com.veltevel.model.HomeBeans;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends AppTest {

    /**
     * The six counters are 11 to 16, so each text view can be matched to exactly one field. The
     * task entry (id 5, 40 points, HTML in the description, a link with no scheme) feeds the task
     * dialog.
     */
    private static final String HOME = "{'success':'1','message':'ok','responseData':[{'total_task':'11','total_com_task':'12',"
            + "'account_balance':'13','balance_history':'14','withdraw_count':'15','withdraw_history':'16','task_id':'5',"
            + "'title':'Visit us','description':'<b>Open</b> the page','button_link':'example.org/visit','points':'40','status':'1'}]}";

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static Fragment shown(BaseActivity activity) {
        // Robolectric's main looper is paused by default, so fragment transactions and posted work
        // stay queued until it is idled. Without this the frame container could still hold the
        // previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void storedUserReachesTheDashboardWithItsCounters() {
        storeUser("english");
        answer("app/get-home-data.php", HOME);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Home", text(activity, R.id.txt_title));
        // The counters and dialog fill in only after the answer arrives, so the test waits for the
        // dialog to become visible before reading any of them.
        waitFor(() -> activity.findViewById(R.id.dialog).getVisibility() == View.VISIBLE);
        // The home request is expected to carry the stored user's id and token.
        assertEquals("7", sent("app/get-home-data.php").get("userid"));
        assertEquals("tok", sent("app/get-home-data.php").get("token"));
        assertEquals("11", text(activity, R.id.txt_tasks_counter));
        assertEquals("12", text(activity, R.id.txt_complete_tasks_counter));
        assertEquals("13", text(activity, R.id.txt_title_account_bal_counter));
        assertEquals("14", text(activity, R.id.txt_title_bal_history_counter));
        assertEquals("15", text(activity, R.id.txt_title_withdraw_counter));
        assertEquals("16", text(activity, R.id.txt_title_withdraw_history_counter));
        // This history counter is expected to stay empty; the withdraw history value goes to the
        // title counter above it.
        assertEquals("", text(activity, R.id.txt_withdraw_history_counter));
        assertEquals("Visit us", text(activity, R.id.txt_dialog_title));
        // The description's HTML is rendered rather than shown, so the visible text loses the bold
        // tags.
        assertEquals("Open the page", text(activity, R.id.txt_message));
        assertEquals("40", text(activity, R.id.btn_point));

        answer("app/task-completed-request.php", "{'success':'1','message':'Task recorded'}");
        activity.findViewById(R.id.btn_point).performClick();
        waitForCall("app/task-completed-request.php");
        assertEquals("5", sent("app/task-completed-request.php").get("taskid"));
        assertEquals("1", sent("app/task-completed-request.php").get("is_special"));
        assertEquals("https://example.org/visit", openedLink(activity));

        // Tapping the tasks tile replaces the dashboard with the task list and retitles the
        // toolbar.
        activity.findViewById(R.id.ll_tasks).performClick();
        assertTrue(shown(activity) instanceof TasksFragment);
        assertEquals("Tasks", text(activity, R.id.txt_title));
    }

    @Test
    public void menuOpensBalanceAndProfilePictureIsPicked() throws Exception {
        storeUser("english");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.findViewById(R.id.img_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is expected to hold nine entries. Its listener is then invoked directly with
        // the balance item instead of through a tap.
        assertEquals(9, menu.getMenu().size());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.nav_balance));
        assertTrue(shown(activity) instanceof BalanceFragment);
        assertEquals("Account balance", text(activity, R.id.txt_title));

        File picture = File.createTempFile("picked", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // imgProfile and imageFilePath are static on BaseActivity, so the test reaches them
        // without the activity instance.
        BaseActivity.imgProfile.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Handing RESULT_OK with the temp file's URI back to the activity is expected to copy
        // those three bytes to the path in imageFilePath.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(BaseActivity.imageFilePath).toPath()));
    }

    @Test
    public void homeAdapterBindsACountersRow() {
        // No user is stored here; the adapter is built directly and its holder created and bound
        // by hand, with no RecyclerView involved.
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HomeBeans beans = new HomeBeans();
        beans.total_task = "4";
        List<HomeBeans> list = new ArrayList<>();
        list.add(beans);
        HomeAdapter adapter = new HomeAdapter(activity, new ArrayList<>(list));
        // A bare FrameLayout serves as the inflation parent, and view type 0 is passed.
        HomeAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("4", ((TextView) holder.itemView.findViewById(R.id.txt_counter)).getText().toString());
        // Position 0 is expected to be labelled as the tasks row, with its counter taken from
        // total_task.
        assertEquals("Tasks", ((TextView) holder.itemView.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Available tasks", ((TextView) holder.itemView.findViewById(R.id.txt_title_counter)).getText().toString());
    }
}
