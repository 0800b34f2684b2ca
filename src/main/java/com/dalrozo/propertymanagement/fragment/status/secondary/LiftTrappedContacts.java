/*
 * Shows the maintenance staff for one project as a single sectioned list and lets the user dial
 * any of them. The project comes from the fragment arguments, or the user's default project when
 * none is passed. getData fetches the staff and joinList flattens the three returned groups into
 * contactsList, with a generated header row before each group. refreshUI then updates the staff
 * count and redraws the adapter, which reads contactsList directly. Picking another project,
 * through a project-change event or onProjectChanged, replaces pInfo, updates the header name and
 * calls getData again.
 */
package com.dalrozo.propertymanagement.fragment.status.secondary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.BaseFragment;
import com.dalrozo.propertymanagement.core.EventTag;
import com.dalrozo.propertymanagement.core.FragmentHolderActivity;
import com.dalrozo.propertymanagement.core.MyEvent;
import com.dalrozo.propertymanagement.fragment.project.ChangeProjectFragment;
import com.dalrozo.propertymanagement.model.UserModel;
import com.dalrozo.propertymanagement.network.LiftStatusApi;
import com.dalrozo.propertymanagement.network.MyDisposableSubscriber;
import com.dalrozo.propertymanagement.network.result.BaseResult;
import com.dalrozo.propertymanagement.network.result.liftstatus.GetWbPersonListResult;
import com.dalrozo.propertymanagement.network.result.project.ProjectInfo;
import com.dalrozo.propertymanagement.util.logger.MyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiftTrappedContacts extends BaseFragment {
    private static final String TAG = "LiftTrappedContacts";
    private static final String ARGS_PROJECT_INFO = "args_project_info";
    private static final String HASTITLE = "TITLE";

    /**
     * Read from the HASTITLE argument in onViewCreated. It decides whether the title bar shows and
     * whether swipe-back is on.
     */
    private boolean hasTitle = false;
    /**
     * Holds the project whose staff are shown. Its guid is sent with every fetch, and it is
     * replaced whenever the project changes.
     */
    private ProjectInfo pInfo;

    private TextView tvProjectName;
    private TextView tvLiftCountHint;
    private TextView tvLiftCount;
    private TextView tvProjectChange;
    private RecyclerView recycle;

    /**
     * Holds header rows and staff rows in one flat list, in display order. The adapter reads it by
     * position, so it must be filled before the adapter is notified.
     */
    private List<GetWbPersonListResult.ContactsList> contactsList = new ArrayList<>();

    private MyTrapContactsAdapter mAdapter;

    /**
     * Puts the project and the title flag in the argument bundle so onViewCreated can read them
     * back. A null info makes the fragment fall back to the default project.
     */
    public static LiftTrappedContacts newInstance(ProjectInfo info, boolean hasTitle) {
        Bundle args = new Bundle();
        args.putSerializable(ARGS_PROJECT_INFO, info);
        args.putBoolean(HASTITLE, hasTitle);

        LiftTrappedContacts fragment = new LiftTrappedContacts();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_lift_trapped_contacts;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Get Passing Value
        Serializable args = getArguments().getSerializable(ARGS_PROJECT_INFO);
        // When the argument is missing or is not a ProjectInfo, the user's default project is used
        // instead.
        if ( args != null && args instanceof ProjectInfo) {
            pInfo = (ProjectInfo) args;
        } else {
            pInfo = UserModel.getInstance().getDefaultProjectInfo();
        }

        hasTitle = getArguments().getBoolean(HASTITLE, false);
        // With no title bar, swipe-back is also turned off. With a title bar, back navigation is
        // enabled through setPopOrFinish.
        if ( !hasTitle ) {
            findViewById(R.id.inc_title_bar).setVisibility(View.GONE);
            setSwipeBackEnable(false);
        } else {
            findViewById(R.id.inc_title_bar).setVisibility(View.VISIBLE);
            setSwipeBackEnable(true);
            setPopOrFinish();
        }

        setTitleStr("维保人员");

        // Header Info
        tvProjectName = findViewById(R.id.tv_project_name);
        // The name is only written when one exists, so the layout's own text stays otherwise.
        if(pInfo != null && !TextUtils.isEmpty(pInfo.getYzName())) {
            tvProjectName.setText(pInfo.getYzName());
        }

        tvLiftCountHint = findViewById(R.id.tv_lift_hint);
        tvLiftCountHint.setText(getResources().getText(R.string.maintenance_sum_hint));

        tvLiftCount = findViewById(R.id.tv_lift_count);

        tvProjectChange = findViewById(R.id.tv_project_change);
        // Opens the project picker in a new activity, tagged LiftContactsProject and given the
        // current project's guid. onMainThreadEvent handles events carrying that tag.
        tvProjectChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHolderActivity.startFragmentInNewActivity(getHostActivity(),
                        ChangeProjectFragment.newInstance(EventTag.LiftContactsProject, pInfo.getYzGuid()));
            }
        });

        recycle = findViewById(R.id.swipe_target);
        recycle.setLayoutManager(new LinearLayoutManager(getHostActivity()));

        // The adapter is created with no data. It shows rows only after getData fills contactsList
        // and refreshUI notifies it.
        mAdapter = new LiftTrappedContacts.MyTrapContactsAdapter();
        recycle.setAdapter(mAdapter);

        getData();
    }

    /**
     * Posts the count text and the full adapter refresh to the UI thread through the host
     * activity. contactsList must already hold the new rows when this is called.
     */
    private void refreshUI(final GetWbPersonListResult result) {
        getHostActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count comes from the server's own total, not from the number of rows in
                // contactsList.
                tvLiftCount.setText(result.getWbyCount() + "人");
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Starts the progress bar, then asks for the current user's staff list for pInfo's guid. Every
     * callback closes the bar. Network failures are only logged, and server failures show the
     * server's message. The list is replaced only when the result is non-null with status 0, so on
     * any failure the rows already shown stay in place.
     */
    private void getData() {
        startProgressBar("");
        LiftStatusApi.getWbPersonList(UserModel.getInstance().getUserId(), pInfo.getYzGuid())
                .subscribe(new MyDisposableSubscriber<GetWbPersonListResult>(getDialogController()) {
                    @Override
                    public void onNetWorkFail(Throwable t) {
                        MyLog.e(TAG, "getWbPersonList onNetWorkFail!");
                        closePrograssBar();
                    }

                    @Override
                    public void onServerFail(BaseResult baseResult) {
                        MyLog.e(TAG, "getWbPersonList Failed!");
                        closePrograssBar();
                        toast(baseResult.des);
                    }

                    @Override
                    public void onSuccess(GetWbPersonListResult getWbPersonListResult) {
                        closePrograssBar();
                        if (getWbPersonListResult != null) {
                            if (getWbPersonListResult.status == 0 ) {
                                // The list is cleared before adding so that a reload after a
                                // project change replaces the old project's rows instead of
                                // appending to them.
                                contactsList.clear();
                                contactsList.addAll(joinList(getWbPersonListResult));

                                refreshUI(getWbPersonListResult);
                            } else {
                                MyLog.e(TAG, "getWbPersonListResult Return " + getWbPersonListResult.status );
                                toast(getWbPersonListResult.des);
                            }
                        } else {
                            MyLog.e(TAG, "getWbPersonList Is NULL!");
                        }
                    }
                });
    }

    /**
     * Builds the display list from the three groups, in this fixed order: manager list,
     * team-leader list, staff list. Each non-empty group gets a new TYPE_HEAD row whose user name
     * is the group label, followed by its members. The group's last member is then marked
     * TYPE_TAIL. Empty or null groups add nothing, and a null result returns an empty list.
     * Example: two managers, no leaders and one staff member give five rows: header, manager,
     * manager (tail), header, staff (tail).
     */
    private List<GetWbPersonListResult.ContactsList> joinList(GetWbPersonListResult getWbPersonListResult) {
        List<GetWbPersonListResult.ContactsList> joinedList = new ArrayList<>();

        if ( getWbPersonListResult != null ) {
            if ( getWbPersonListResult.getJlList() != null && getWbPersonListResult.getJlList().size() > 0 ) {
                GetWbPersonListResult.ContactsList maintenanceManager = new GetWbPersonListResult.ContactsList();
                maintenanceManager.setContactType(MyTrapContactsAdapter.TYPE_HEAD);
                maintenanceManager.setUserName("维保经理");
                joinedList.add(maintenanceManager);

                joinedList.addAll(getWbPersonListResult.getJlList());

                // Tagging the last row of the group lets getItemViewType report TYPE_TAIL for it.
                // The group is known to be non-empty here, so this row is always a member and
                // never the header.
                GetWbPersonListResult.ContactsList tail = joinedList.get((joinedList.size() -1 ));
                tail.setContactType(MyTrapContactsAdapter.TYPE_TAIL);
            }

            if ( getWbPersonListResult.getZzList() != null && getWbPersonListResult.getZzList().size() > 0 ) {
                GetWbPersonListResult.ContactsList teamLeader = new GetWbPersonListResult.ContactsList();
                teamLeader.setContactType(MyTrapContactsAdapter.TYPE_HEAD);
                teamLeader.setUserName("维保组长");
                joinedList.add(teamLeader);

                joinedList.addAll(getWbPersonListResult.getZzList());

                GetWbPersonListResult.ContactsList tail = joinedList.get((joinedList.size() -1 ));
                tail.setContactType(MyTrapContactsAdapter.TYPE_TAIL);
            }

            if ( getWbPersonListResult.getyList() != null && getWbPersonListResult.getyList().size() > 0 ) {
                GetWbPersonListResult.ContactsList staff = new GetWbPersonListResult.ContactsList();
                staff.setContactType(MyTrapContactsAdapter.TYPE_HEAD);
                staff.setUserName("维保员");
                joinedList.add(staff);

                joinedList.addAll(getWbPersonListResult.getyList());

                GetWbPersonListResult.ContactsList tail = joinedList.get((joinedList.size() -1 ));
                tail.setContactType(MyTrapContactsAdapter.TYPE_TAIL);
            }
        }

        return joinedList;
    }

    // Dial Phone Number
    public void dialPhoneNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (intent.resolveActivity(getHostActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Reload with the default project
     */
    @Override
    protected void onProjectChanged() {
        super.onProjectChanged();

        // Unlike the event path, this reloads using the user's default project rather than a
        // project carried by the event.
        pInfo = UserModel.getInstance().getDefaultProjectInfo();

        // The view is looked up again and null-checked before the name is written.
        tvProjectName = findViewById(R.id.tv_project_name);
        if(pInfo != null && !TextUtils.isEmpty(pInfo.getYzName()) && tvProjectName != null) {
            tvProjectName.setText(pInfo.getYzName());
        }
        getData();
    }

    // Project change events
    @Override
    public void onMainThreadEvent(final MyEvent noEvent) {
        // A project change from this screen's picker and a home-screen project change are handled
        // the same way. The event's object is taken as the new project, the header name is
        // updated, and the list is reloaded.
        switch ( noEvent.getTag() ) {
            case LiftContactsProject:
            case HomeChangeProject:
                pInfo = (ProjectInfo) noEvent.getObject();
                tvProjectName = findViewById(R.id.tv_project_name);
                if (pInfo != null && !TextUtils.isEmpty(pInfo.getYzName()) && tvProjectName != null ) {
                    tvProjectName.setText(pInfo.getYzName());
                }

                getData();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the views of one staff row. Only the name, the phone number and the tappable phone
     * area are used when binding.
     */
    private static class ContactsContentVH extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvTel;
        private LinearLayout llContact;
        private LinearLayout rlContactItem;

        public ContactsContentVH(View itemView) {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.iv_contacts_avatar);
            tvName = itemView.findViewById(R.id.tv_contacts_name);
            tvTel = itemView.findViewById(R.id.tv_contacts_tel);
            llContact = itemView.findViewById(R.id.ll_contacts_tel);
            rlContactItem = itemView.findViewById(R.id.rl_contacts_item_view);
        }
    }

    /**
     * Holds the single label that shows a group's header name.
     */
    private class ContactsHeadVH extends RecyclerView.ViewHolder {
        private TextView tvItem;

        public ContactsHeadVH(View itemView) {
            super(itemView);

            tvItem = itemView.findViewById(R.id.tv_item_type);
        }
    }

    /**
     * Maps contactsList onto two layouts. Header rows use the head layout, and content and tail
     * rows share the content layout. The type constants are the same values joinList stores on
     * each row.
     */
    private class MyTrapContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int TYPE_CONTENT    = 0;
        public static final int TYPE_HEAD       = 1;
        public static final int TYPE_TAIL       = 2;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            View v;
            LayoutInflater inflater = LayoutInflater.from(getHostActivity());
            // TYPE_TAIL uses the same layout as content. Keeping it as its own view type only
            // makes RecyclerView recycle the two kinds separately.
            switch ( viewType ) {
                case TYPE_CONTENT:
                case TYPE_TAIL:
                    v = inflater.inflate(R.layout.adapter_mytrap_contacts_content, parent, false);
                    holder = new ContactsContentVH(v);
                    break;
                case TYPE_HEAD:
                    v = inflater.inflate(R.layout.adapter_mytrap_contacts_head, parent, false);
                    holder = new ContactsHeadVH(v);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final GetWbPersonListResult.ContactsList contact = contactsList.get(position);
            // Any row that is not TYPE_HEAD is bound as a staff row, so content and tail bind the
            // same way. The cast relies on onCreateViewHolder having built the matching holder for
            // this position's type.
            if ( contact.getContactType() == TYPE_HEAD) {
                ContactsHeadVH headHolder = (ContactsHeadVH) holder;
                headHolder.tvItem.setText(contact.getUserName());
            } else {
                ContactsContentVH contentHolder = (ContactsContentVH) holder;
                contentHolder.tvName.setText(contact.getUserName());
                contentHolder.tvTel.setText(contact.getTelephone());
                // The listener is set again on every bind so that a recycled row dials the number
                // of the contact it now shows.
                contentHolder.llContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialPhoneNumber(contact.getTelephone());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return contactsList.size();
        }

        @Override
        public int getItemViewType(int position) {
            GetWbPersonListResult.ContactsList contact = contactsList.get(position);

            // Any contact type other than head or tail, including the default of server rows that
            // are not the last in their group, is reported as TYPE_CONTENT.
            if ( contact.getContactType() == TYPE_HEAD ) {
                return TYPE_HEAD;
            } else if ( contact.getContactType() == TYPE_TAIL ) {
                return TYPE_TAIL;
            }

            return TYPE_CONTENT;
        }
    }
}
