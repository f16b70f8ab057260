// Stand-in for me.yokeyword.fragmentation.SupportFragment (YoKeyword's Fragmentation).
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment implements ISupportFragment {
}
