package com.alvinix.cisme.comodolib.comodonavigationdrawer.fragment;

import android.app.Fragment;

/**
 * Base fragment of the lib screens. Each time the fragment resumes it calls updateUIOnResume, where
 * subclasses refresh the host's toolbar and their own views.
 */
public abstract class BaseFragmentLib extends Fragment {

    @Override
    public void onResume() {
        // Fragment throws if super.onResume is not called. The hook runs after it, once the
        // fragment has resumed.
        super.onResume();
        updateUIOnResume();
    }

    public abstract void updateUIOnResume();
}
