package com.dalrozo.propertymanagement.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalrozo.propertymanagement.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Hosts one screen (a SupportFragment) in its own activity. The fragment is rebuilt here from its
 * class name and arguments, so it needs a public no-argument constructor.
 */
public class FragmentHolderActivity extends BaseActivity {
    private static final String FRAGMENT = "FRAGMENT";
    private static final String ARGS = "ARGS";

    public static void startFragmentInNewActivity(Context context, SupportFragment fragment) {
        Intent intent = intentFor(context, fragment);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFragmentActivityForResult(Activity activity, SupportFragment fragment, int requestCode) {
        activity.startActivityForResult(intentFor(activity, fragment), requestCode);
    }

    private static Intent intentFor(Context context, SupportFragment fragment) {
        return new Intent(context, FragmentHolderActivity.class)
                .putExtra(FRAGMENT, fragment.getClass().getName())
                .putExtra(ARGS, fragment.getArguments());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.content, (SupportFragment) Fragment.instantiate(this,
                    getIntent().getStringExtra(FRAGMENT), getIntent().getBundleExtra(ARGS)));
        }
    }

    /**
     * Results of requests started on this activity go to the screen on top; those a fragment
     * started itself reach it through super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment top = getTopFragment();
        if ((requestCode & 0xffff0000) == 0 && top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }
}
