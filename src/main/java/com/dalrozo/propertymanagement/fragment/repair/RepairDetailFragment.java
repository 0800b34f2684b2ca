package com.dalrozo.propertymanagement.fragment.repair;

/**
 * The repair detail opened from a push (type 2); the same screen as RepairOverHaulDetailFragment.
 */
public class RepairDetailFragment extends RepairOverHaulDetailFragment {

    public static RepairDetailFragment newInstance(String gzGuid) {
        RepairDetailFragment fragment = new RepairDetailFragment();
        fragment.setArguments(args(gzGuid));
        return fragment;
    }
}
