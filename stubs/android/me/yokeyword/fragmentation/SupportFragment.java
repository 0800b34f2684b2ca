/*
 * Stand-in for Fragmentation's SupportFragment (me.yokeyword:fragmentation), which no registry
 * serves: start() and pop() on the host SupportActivity's root container.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {

    /** Opens to on top of this fragment's root-level ancestor, in the same container. */
    public void start(SupportFragment to) {
        Fragment root = this;
        while (root.getParentFragment() != null) {
            root = root.getParentFragment();
        }
        ((SupportActivity) getActivity()).start((SupportFragment) root, to);
    }

    public void pop() {
        ((SupportActivity) getActivity()).pop();
    }
}
