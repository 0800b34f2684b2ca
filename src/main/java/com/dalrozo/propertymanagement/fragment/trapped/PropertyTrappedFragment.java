/*
 * Hosts the rescue screen: a title bar, two tabs of `PropertyTrapedPartFragment` in a `ViewPager`,
 * and a right-hand action that starts a rescue. The action opens `ChooseLiftFragment` in another
 * activity with request code 10101. When that activity returns with result code 10101,
 * `onActivityResult` reads the chosen lift and opens `LiftTrappedRescureTable` with it and the
 * default project info.
 */
package com.dalrozo.propertymanagement.fragment.trapped;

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
import com.dalrozo.propertymanagement.fragment.status.secondary.LiftTrappedRescureTable;
import com.dalrozo.propertymanagement.model.UserModelItf;
import com.dalrozo.propertymanagement.network.RetrofitHolder;
import com.dalrozo.propertymanagement.network.result.lift.LiftListResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.GetLiftListResult;
import com.dalrozo.propertymanagement.util.logger.MyLog;

import java.util.ArrayList;

/**
 * 物业端 困人列表
 */

public class PropertyTrappedFragment extends com.dalrozo.propertymanagement.core.BaseFragment  {

    /**
     * Parallel lists: `titles` at index i labels `fragments` at index i, and both go to
     * `MyFragmentPageAdapter`.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;
    private TabLayout tabTitle;
    private ViewPager vpPager;


    public static PropertyTrappedFragment newInstance() {
        Bundle args = new Bundle();
        PropertyTrappedFragment fragment = new PropertyTrappedFragment();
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

        setPopOrFinish();

        setTitleStr("困人救援");
        tvRight.setText("发起救援");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same 10101 must come back as both request and result code for
                // `onActivityResult` to act.
                FragmentHolderActivity.startFragmentActivityForResult(getHostActivity(), ChooseLiftFragment.newInstance(), 10101);
            }
        });

        // The first tab holds the fragment built with `isDone` false and the second the one built
        // with true, so the titles must be added in the same order as the fragments.
        titles.add("待处理");
        titles.add("已处理");
        fragments.add(PropertyTrapedPartFragment.newInstance(false));
        fragments.add(PropertyTrapedPartFragment.newInstance(true));
        tabTitle.setTabMode(TabLayout.MODE_FIXED);
        vpPager.setAdapter(new MyFragmentPageAdapter(getChildFragmentManager(), fragments, titles));
        // The limit of 3 is more than the two pages, so both tab fragments stay alive and keep
        // their loaded rows when the user switches tabs.
        vpPager.setOffscreenPageLimit(3);
        // Called after the adapter is set, so the tabs take their labels from the adapter's page
        // titles.
        tabTitle.setupWithViewPager(vpPager);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request or result code, such as the picker being closed, is ignored; the
        // chosen lift comes from the "LIFTINFO" serializable extra.
        if (requestCode == 10101 && resultCode == 10101) {
            LiftListResult.LiftListBean item = (LiftListResult.LiftListBean) data.getSerializableExtra("LIFTINFO");
            MyLog.d(item.getLiftID());
            // Convert the lift bean to the item type expected by the rescue table via a JSON round trip
            GetLiftListResult.LiftListItem lift = RetrofitHolder.getGsonInstance().fromJson(RetrofitHolder.getGsonInstance().toJson(item), GetLiftListResult.LiftListItem.class);


            // Opens the rescue table for the converted lift together with the current default
            // project info.
            start(LiftTrappedRescureTable.newInstance(lift, UserModelItf.getInstance().getDefaultProjectInfo()));

        }
    }
}
