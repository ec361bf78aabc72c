/*
 * Feeds a ViewPager2 three onboarding pages, each an IntroFragment built from an image, a title
 * string and a description string.
 */
package app.adapter;

import app.fragment.IntroFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.pellalix.vr.video.player.hd.R;

public class IntroPagerAdapter extends FragmentStateAdapter {

    public IntroPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public int getItemCount() {
        return 3; // Number of intro Fragments
    }

    @Override
    public Fragment createFragment(int position) {
        // Positions 0, 1 and 2 map to the merge, trim and rotate pages. getItemCount must stay
        // equal to the number of cases, because any higher position reaches the default branch.
        switch (position) {
            case 0:
                return IntroFragment.newInstance(R.drawable.onboard_intro1,
                        R.string.merge, R.string.merge_description);
            case 1:
                return IntroFragment.newInstance(R.drawable.onboard_intro2,
                        R.string.trim, R.string.trim_description);
            case 2:
                return IntroFragment.newInstance(R.drawable.onboard_intro3,
                        R.string.rotate, R.string.rotate_description);
            default:
                return null;
        }
    }
}
