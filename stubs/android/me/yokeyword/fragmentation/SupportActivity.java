/*
 * Stand-in for Fragmentation's SupportActivity (me.yokeyword:fragmentation), which no registry
 * serves: the calls this app makes, done on the support FragmentManager.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class SupportActivity extends AppCompatActivity {
    /** The container the root fragments were loaded into; start() pushes into the same one. */
    private int containerId;

    public void loadRootFragment(int containerId, SupportFragment fragment) {
        loadMultipleRootFragment(containerId, 0, fragment);
    }

    /** Adds all fragments to the container and shows only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        this.containerId = containerId;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(fragments[i]);
            }
        }
        ft.commitNow();
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().show(show);
        if (hide != null && hide != show) {
            ft.hide(hide);
        }
        ft.commit();
    }

    /** Pushes to over from (a fragment of the root container); back pops it again. */
    void start(SupportFragment from, SupportFragment to) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .add(containerId, to, to.getClass().getName());
        if (from != null) {
            ft.hide(from);
        }
        ft.addToBackStack(to.getClass().getName()).commit();
    }

    void pop() {
        getSupportFragmentManager().popBackStack();
    }

    /** The visible fragment of the root container that was added last, or null. */
    public Fragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.getId() == containerId && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** Pops the pushed fragment on top, or finishes when only the roots are left. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            pop();
        } else {
            finish();
        }
    }
}
