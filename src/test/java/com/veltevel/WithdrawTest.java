package com.veltevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.veltevel.activity.BaseActivity;
import com.veltevel.fragment.WithdrawHistoryFragment;
import com.veltevel.fragment.WithdrawPaymentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class WithdrawTest extends AppTest {

    private static BaseActivity showPayment(String points) {
        storeUser("english");
        answer("app/get-user-points.php", "{'success':'1','message':'Points loaded','current_point':'" + points + "'}");
        answer("app/get-list.php", "{'success':'1','message':'ok','responseData':[{'points':'100','currency':'1 EUR'}]}");
        BaseActivity activity = show(WithdrawPaymentFragment.getInstance(), "Withdraw payment");
        waitFor(() -> points.equals(text(activity.getWindow().getDecorView(), R.id.txt_points)));
        return activity;
    }

    private static Dialog open(BaseActivity activity, int button) {
        activity.findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String submit(Dialog dialog) {
        return toastOnClick(dialog.getWindow().getDecorView(), R.id.btn_submit);
    }

    private static void type(Dialog dialog, int id, String text) {
        type(dialog.getWindow().getDecorView(), id, text);
    }

    @Test
    public void bankWithdrawalIsRequestedAndTheHistoryOpens() {
        BaseActivity activity = showPayment("500");
        View point = row(activity.getWindow().getDecorView(), R.id.rv_point, 1, 0);
        assertEquals("100", text(point, R.id.txt_point));
        assertEquals("1 EUR", text(point, R.id.txt_rupee));

        answer("app/payment-withdraw-request.php", "{'success':'1','message':'Request sent'}");
        answer("app/withdraw-payment-history.php", "{'success':'1','message':'ok','responseData':[{'points':'500','currency':'5 EUR','status':'0',"
                + "'status_msg':'Pending','payment_method':'bank','giftcard_code':'','date':'13.12.2026 10:00:00'}]}");
        Dialog dialog = open(activity, R.id.btn_bank_pal);
        type(dialog, R.id.tv_bank_name, "Savings Bank");
        type(dialog, R.id.tv_branch, "Main Street");
        type(dialog, R.id.tv_iban, "DE00123");
        dialog.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> !dialog.isShowing());
        Map<String, String> sent = sent("app/payment-withdraw-request.php");
        assertEquals("500", sent.get("request_points"));
        assertEquals("bank", sent.get("payment_type"));
        assertEquals("Savings Bank", sent.get("bank_name"));
        assertEquals("Main Street", sent.get("bank_branch"));
        assertEquals("DE00123", sent.get("account_no"));
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof WithdrawHistoryFragment);
        assertEquals("Withdraw history", text(activity.getWindow().getDecorView(), R.id.txt_title));
    }

    @Test
    public void dialogsCheckTheirFieldsAndZeroPointsAreRefused() {
        BaseActivity activity = showPayment("0");
        Dialog bank = open(activity, R.id.btn_bank_pal);
        assertEquals("Please enter the bank name", submit(bank));
        type(bank, R.id.tv_bank_name, "Savings Bank");
        assertEquals("Please enter the branch", submit(bank));
        type(bank, R.id.tv_branch, "Main Street");
        assertEquals("Please enter the IBAN", submit(bank));
        bank.findViewById(R.id.ib_close).performClick();
        assertTrue(!bank.isShowing());

        Dialog payPal = open(activity, R.id.btn_paypal);
        assertEquals("Please enter your PayPal email", submit(payPal));
        Dialog gift = open(activity, R.id.btn_gift_card);
        assertEquals("Please enter the email and choose a gift card", submit(gift));
        type(gift, R.id.tv_email, "ada@example.org");
        submit(gift);
        assertTrue(gift.isShowing());
        assertNull(body("app/payment-withdraw-request.php"));
    }

    @Test
    public void historyRowsShowDatesAndStatusColours() throws Exception {
        storeUser("english");
        answer("app/withdraw-payment-history.php", "{'success':'1','message':'ok','responseData':["
                + "{'points':'100','currency':'1 EUR','status':'0','status_msg':'Pending','payment_method':'paypal','giftcard_code':'','date':'05.12.2026 14:30:00'},"
                + "{'points':'200','currency':'2 EUR','status':'2','status_msg':'Rejected','payment_method':'bank','giftcard_code':'','date':'06.12.2026 09:00:00'},"
                + "{'points':'300','currency':'3 EUR','status':'1','status_msg':'Paid','payment_method':'gift_card','giftcard_code':'X1','date':'07.12.2026 10:00:00'}]}");
        BaseActivity activity = show(WithdrawHistoryFragment.getInstance(), "Withdraw history");
        View root = activity.getWindow().getDecorView();
        View pending = row(root, R.id.rv_history, 3, 0);
        assertEquals("05 Dec, 2026", text(pending, R.id.txt_date));
        assertEquals("paypal", text(pending, R.id.txt_payment_method));
        assertEquals("100", text(pending, R.id.txt_point));
        int[] colours = {R.color.blue, R.color.quantum_googred, R.color.colorgreen};
        for (int i = 0; i < 3; i++) {
            TextView status = row(root, R.id.rv_history, 3, i).findViewById(R.id.txt_status);
            assertEquals(activity.getColor(colours[i]), status.getCurrentTextColor());
        }

        assertNull(listLeftWhileLoading(WithdrawHistoryFragment.getInstance(), R.id.rv_history).getAdapter());
    }
}
