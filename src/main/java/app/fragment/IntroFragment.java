package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pellalix.vr.video.player.hd.R;

/**
 * One page of the intro: an image, a title and a description.
 */
public class IntroFragment extends Fragment {
    private static final String ARG_IMAGE = "image";
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";

    /**
     * The three ids go into the arguments rather than fields because the framework recreates
     * fragments through the empty constructor and then restores only the arguments.
     */
    public static IntroFragment newInstance(int image, int title, int description) {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE, image);
        args.putInt(ARG_TITLE, title);
        args.putInt(ARG_DESCRIPTION, description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        // A page made without newInstance has no arguments, so this throws rather than showing an
        // empty page.
        Bundle args = requireArguments();
        ((ImageView) view.findViewById(R.id.intro_image)).setImageResource(args.getInt(ARG_IMAGE));
        ((TextView) view.findViewById(R.id.intro_title)).setText(args.getInt(ARG_TITLE));
        ((TextView) view.findViewById(R.id.intro_description)).setText(args.getInt(ARG_DESCRIPTION));
        return view;
    }
}
