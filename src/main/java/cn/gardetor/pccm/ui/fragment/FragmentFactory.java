/*
 * Maps a notice tab index to a new fragment: 0 gives SystemNewsFragment, 1 gives
 * EmailNewsFragment, and any other index returns null.
 */
package cn.gardetor.pccm.ui.fragment;

import androidx.fragment.app.Fragment;

public class FragmentFactory {
    public static Fragment createForMyNotice(int position) {
        Fragment mFragment = null;
        switch (position) {
            case 0:
                mFragment = new SystemNewsFragment();
                break;
            case 1:
                mFragment = new EmailNewsFragment();
                break;
        }
        return mFragment;
    }
}
