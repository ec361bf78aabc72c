/*
 * Hosts a banner AdView that was created elsewhere, moving it into this fragment's own frame each
 * time the view is built.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.pellalix.vr.video.player.hd.R;

/**
 * Asks before the app closes, over the exit banner when one was loaded: Exit leaves the app,
 * Stay returns to the start screen.
 */
public class ExitFragment extends Fragment {
    private AdView banner;

    public static ExitFragment newInstance(AdView banner) {
        ExitFragment fragment = new ExitFragment();
        // The banner is set directly on the instance rather than in the arguments, so a fragment
        // recreated by the system starts with no banner and hides the frame.
        fragment.banner = banner;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exit, container, false);
        FrameLayout bannerFrame = view.findViewById(R.id.exit_banner);
        if (banner != null) {
            // A view can have only one parent, so the banner is first detached from wherever it
            // last sat, such as an earlier exit view, because addView would otherwise throw.
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            bannerFrame.addView(banner);
        } else {
            bannerFrame.setVisibility(View.GONE);
        }
        view.findViewById(R.id.exit_yes).setOnClickListener(v -> requireActivity().finishAffinity());
        view.findViewById(R.id.exit_no).setOnClickListener(v -> requireActivity().onBackPressed());
        return view;
    }
}
