/*
 * A tab fragment whose view is just the inflated borrow layout; false leaves attaching the view to
 * the fragment manager.
 */
package dana.chao.dai.mu.page.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dana.chao.dai.mu.R;

public class DaiBorrowFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dai_borrow, container, false);
    }
}
