/*
 * Builds each manual page from its fragment arguments, so the image id and last-page flag set in
 * newInstance survive the fragment being recreated. onCreateView shows the image and, only when
 * the flag is set, reveals the back button and wires its click.
 */
package com.rallarex.passportreader.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.rallarex.idcard.R;

/**
 * One page of the operation manual; the last page also leads back to About.
 */
public class ManualFragment extends Fragment {

    public static ManualFragment newInstance(int imageId, boolean lastItem, Activity activity) {
        ManualFragment fragment = new ManualFragment();
        Bundle args = new Bundle();
        args.putInt("imageId", imageId);
        args.putBoolean("lastItem", lastItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.iv_manual_page);
        // Pages must be created through newInstance, since the image and the flag are read only
        // from its arguments.
        image.setImageResource(getArguments().getInt("imageId"));
        if (getArguments().getBoolean("lastItem")) {
            Button backButton = (Button) view.findViewById(R.id.btn_manual_back);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As the manual's back button: finish the manual, then open About.
                    Intent intent = new Intent(getActivity(), AboutActivity.class);
                    // finish() only requests the end of the manual activity, so the fragment is
                    // still attached when it starts About on the next line.
                    getActivity().finish();
                    startActivity(intent);
                }
            });
        }
        return view;
    }
}
