/*
 * Shows a tab screen with two pages, "待维修" (RepairRecordWaitingFragment) and "已维修"
 * (RepairRecordDoneFragment), held in a ViewPager. The title's right button starts a lift picker
 * for a result with code 10101. When the picker returns the same code, onActivityResult reads the
 * chosen lift and opens AddRepairDetailFragment for its ID in a new activity.
 */
package com.dalrozo.propertymanagement.fragment.repair;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.adapter.MyFragmentPageAdapter;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.FragmentHolderActivity;
import com.dalrozo.propertymanagement.fragment.ChooseLiftFragment;
import com.dalrozo.propertymanagement.fragment.work.partrepair.AddRepairDetailFragment;
import com.dalrozo.propertymanagement.network.result.lift.LiftListResult;
import com.dalrozo.propertymanagement.util.logger.MyLog;

import java.util.ArrayList;

/**
 * 维修记录
 */
public class RepairRecordFragment extends BaseFragment {
    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;
    private TabLayout tabTitle;
    private ViewPager vpPager;

    /**
     * The page fragments and tab titles are matched by index, so they must be added in the same
     * order.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    public static RepairRecordFragment newInstance() {

        Bundle args = new Bundle();

        RepairRecordFragment fragment = new RepairRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_with_tab;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        ivRight = findViewById(R.id.iv_right);
        tabTitle = findViewById(R.id.tab_title);
        vpPager = findViewById(R.id.vp_pager);

        setTitleStr("维修记录");
        setPopOrFinish();
        tvRight.setText("发起维修");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10101 must match the one checked in onActivityResult.
                FragmentHolderActivity.startFragmentActivityForResult(getHostActivity(),
                        ChooseLiftFragment.newInstance(), 10101);
            }
        });
        titles.add("待维修");
        titles.add("已维修");
        fragments.add(RepairRecordWaitingFragment.newInstance());
        fragments.add(RepairRecordDoneFragment.newInstance());

        // Fixed tab mode spreads the two tabs across the full width.
        tabTitle.setTabMode(TabLayout.MODE_FIXED);

        vpPager.setAdapter(new MyFragmentPageAdapter(getChildFragmentManager(), fragments, titles));
        // A limit of 3 covers both pages, so neither is destroyed and reloaded on tab switches.
        vpPager.setOffscreenPageLimit(3);
        tabTitle.setupWithViewPager(vpPager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only when both the request code and the result code are 10101. Any other result,
        // such as a cancel, is ignored.
        if (requestCode == 10101 && resultCode == 10101) {
            // The picker returns the chosen lift as a Serializable extra under "LIFTINFO". Its
            // lift ID is logged and passed to the new repair form.
            LiftListResult.LiftListBean item = (LiftListResult.LiftListBean) data.getSerializableExtra("LIFTINFO");
            MyLog.d(item.getLiftID());
            FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(),
                    AddRepairDetailFragment.newInstance(item.getLiftID()));
        }
    }
}
