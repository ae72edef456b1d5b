/*
 * Shows a screen with no data or bound views: each time the view is built it reads the stored
 * registration record, passes its language to AppConstants.setLang, then inflates the
 * withdraw-payment layout.
 */
package com.veltevel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevel.R;
import com.veltevel.model.RegisterBeans;
import com.veltevel.utils.AppConstants;
import com.veltevel.utils.DBHelper;

public class BalanceFragment extends Fragment {

    private Activity activity;

    RecyclerView rvTask;

    public BalanceFragment() {
    }

    public static BalanceFragment getInstance() {
        return new BalanceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        RegisterBeans beans = DBHelper.getInstance(activity).getRegisterData();
        // The language is applied before inflating, so the inflated layout picks up whatever this
        // call changes.
        AppConstants.setLang(activity, beans.language);
        return inflater.inflate(R.layout.fragment_withdraw_payment, container, false);
    }

}
