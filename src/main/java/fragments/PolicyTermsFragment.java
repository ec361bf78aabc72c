package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pellalix.vr.video.player.hd.R;

import app.billing.ui.AdViewModel;

/**
 * The privacy policy and terms. Accepting closes it and tells the start screen, through
 * AdViewModel's privacy status, which way it was opened: 0 on first launch (the premium offer
 * follows), 1 from the menu.
 */
public class PolicyTermsFragment extends Fragment {
    private static final String ARG_STATUS = "privacy_status";

    public static PolicyTermsFragment newInstance(int status) {
        PolicyTermsFragment fragment = new PolicyTermsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_policy_terms, container, false);
        view.findViewById(R.id.policy_accept).setOnClickListener(v -> accept());
        return view;
    }

    private void accept() {
        new ViewModelProvider(requireActivity()).get(AdViewModel.class).setPrivacyStatus(requireArguments().getInt(ARG_STATUS));
        getParentFragmentManager().beginTransaction().remove(this).commit();
        getParentFragmentManager().popBackStack();
    }
}
