package com.veltevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevel.activity.BaseActivity;
import com.veltevel.fragment.CompletedTasksFragment;
import com.veltevel.fragment.EarningHistoryFragment;
import com.veltevel.fragment.TasksFragment;

import org.junit.Test;

public class TaskListsTest extends AppTest {

    @Test
    public void tappingATaskRecordsItDropsTheRowAndOpensTheLink() throws Exception {
        storeUser("english");
        answer("app/get-task.php", "{'success':'1','message':'ok','responseData':["
                + "{'taskId':'1','title':'Read','description':'Read <i>the</i> post','points':'10','isSpecial':'0','link':'example.org/read','task_image':''},"
                + "{'taskId':'2','title':'Share','description':'Share it','points':'20','isSpecial':'1','link':'example.org/share','task_image':''}]}");
        BaseActivity activity = show(TasksFragment.getInstance(), "Tasks");
        View root = activity.getWindow().getDecorView();
        // The second of the two rows is the special one, so its tap is expected to send is_special
        // 1.
        View second = row(root, R.id.rv_task, 2, 1);
        assertEquals("Share", text(second, R.id.txt_title));
        assertEquals("Share it", text(second, R.id.txt_description));
        assertEquals("20", text(second, R.id.txt_point));

        answer("app/task-completed-request.php", "{'success':'1','message':'Task recorded'}");
        second.findViewById(R.id.ll_data).performClick();
        // The tapped row is dropped from the list at once, leaving one of the two.
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.rv_task)).getAdapter().getItemCount());
        assertEquals("https://example.org/share", openedLink(activity));
        assertEquals("2", sent("app/task-completed-request.php").get("taskid"));
        assertEquals("1", sent("app/task-completed-request.php").get("is_special"));
        assertEquals("tok", sent("app/task-completed-request.php").get("token"));

        // A task list left while its request is still loading is expected to end up with no
        // adapter.
        assertNull(listLeftWhileLoading(TasksFragment.getInstance(), R.id.rv_task).getAdapter());
    }

    @Test
    public void completedTasksShowTheirApprovalAndTheLinkIsAdded() {
        storeUser("english");
        answer("app/get-completed-task.php", "{'success':'1','message':'ok','responseData':["
                + "{'taskId':'1','title':'Read','description':'d','points':'10','isSpecial':'1','link':'example.org/read','task_image':'','status_msg':'Approved by Admin'},"
                + "{'taskId':'2','title':'Share','description':'d','points':'20','isSpecial':'0','link':'example.org/share','task_image':'','status_msg':'Reject By Admin'}]}");
        BaseActivity activity = show(CompletedTasksFragment.getInstance(), "Completed tasks");
        View root = activity.getWindow().getDecorView();
        View approved = row(root, R.id.rv_completed, 2, 0);
        assertEquals("Approved by Admin", text(approved, R.id.txt_status));
        // The status colour follows the message: green for the approved row, red for the rejected
        // one.
        assertEquals(activity.getColor(R.color.colorgreen), ((TextView) approved.findViewById(R.id.txt_status)).getCurrentTextColor());
        // isSpecial 1 shows the Special label; isSpecial 0 hides it as GONE.
        assertEquals("Special", text(approved, R.id.txt_special));
        View rejected = row(root, R.id.rv_completed, 2, 1);
        assertEquals(activity.getColor(R.color.quantum_googred), ((TextView) rejected.findViewById(R.id.txt_status)).getCurrentTextColor());
        assertEquals(View.GONE, rejected.findViewById(R.id.txt_special).getVisibility());

        answer("app/add-link.php", "{'success':'1','message':'Link added'}");
        // Tapping the rejected row's link opens it and sends add-link with that row's id and
        // special flag.
        rejected.findViewById(R.id.txt_link).performClick();
        assertEquals("https://example.org/share", openedLink(activity));
        assertEquals("2", sent("app/add-link.php").get("task_id"));
        assertEquals("0", sent("app/add-link.php").get("is_special"));
    }

    @Test
    public void earningHistoryShowsRowsAndCurrentPoints() {
        storeUser("english");
        answer("app/point-earning-history.php", "{'success':'1','message':'ok','current_point':'30','responseData':["
                + "{'title':'Read','completedDate':'01.12.2026','points':'10','task_image':'','isSpecial':'0'}]}");
        BaseActivity activity = show(EarningHistoryFragment.getInstance(), "Balance history");
        View root = activity.getWindow().getDecorView();
        View first = row(root, R.id.rv_history, 1, 0);
        assertEquals("Read", text(first, R.id.txt_title));
        assertEquals("01.12.2026", text(first, R.id.txt_date));
        assertEquals("10", text(first, R.id.txt_point));
        // current_point is shown apart from the rows, here 30 against the single row's 10.
        assertEquals("30", text(root, R.id.txt_point));
    }
}
