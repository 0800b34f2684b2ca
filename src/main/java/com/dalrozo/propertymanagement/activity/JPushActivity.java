/*
 * Opens a detail screen from a push payload. startMyself puts the JSON string into the Intent
 * under JSONDATA and starts this activity. onCreate parses that JSON with the shared Gson instance
 * into JpushReceiver.JPushData and picks a detail fragment by its Type. It then opens the fragment
 * in a new FragmentHolderActivity. Every branch inside the try, and the catch, ends with finish().
 */
package com.dalrozo.propertymanagement.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalrozo.propertymanagement.R;
import com.dalrozo.propertymanagement.core.FragmentHolderActivity;
import com.dalrozo.propertymanagement.fragment.repair.RepairDetailFragment;
import com.dalrozo.propertymanagement.fragment.status.LiftTrappedDetailFragment;
import com.dalrozo.propertymanagement.network.RetrofitHolder;
import com.dalrozo.propertymanagement.receiver.JpushReceiver;

/**
 * 极光跳转到具体页面
 */
public class JPushActivity extends Activity {
    /**
     * Intent extra key for the JSON payload, also used as the log tag below.
     */
    public static final String JSONDATA = "JSONDATA";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder);
        String content = getIntent().getStringExtra(JSONDATA);
        Log.d(JSONDATA, content);
        // A null parse result or a missing KrData throws inside the try, so the code lands in the
        // catch and the activity closes without opening anything.
        try {
            JpushReceiver.JPushData jPushData = RetrofitHolder.getGsonInstance().fromJson(content, JpushReceiver.JPushData.class);
            // Only the two known push types open a screen, and any other Type just closes the
            // activity.
            switch (jPushData.Type){
                case JpushReceiver.JPushData.LIFTTRAPPED:
                    // Both detail branches pass the same KrData.GzGuid to their fragment.
                    FragmentHolderActivity.startFragmentInNewActivity(this, LiftTrappedDetailFragment.newInstance(jPushData.KrData.GzGuid,false));
                    finish();
                    break;
                case JpushReceiver.JPushData.WARNNING:
                    FragmentHolderActivity.startFragmentInNewActivity(this, RepairDetailFragment.newInstance(jPushData.KrData.GzGuid));
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }catch (Exception e){
            finish();
        }
    }

    /**
     * Pass newTask as true when context is not an Activity, because Android requires
     * FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
     */
    public static void startMyself(Context context, String jsondata, boolean newTask){
        Intent intent = new Intent(context,JPushActivity.class);
        if (newTask){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(JSONDATA, jsondata);
        context.startActivity(intent);
    }
}
