/*
 * Shows one page of an intro sequence. newInstance copies the chosen InfoModel into the argument
 * Bundle, onCreate reads it back, and onCreateView shows its caption and plays its Lottie
 * animation. Because the model lives in the arguments, the system can recreate the fragment with
 * the same page.
 */
package com.sg.synolia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.sg.synolia.R;
import com.sg.synolia.datalayers.model.InfoModel;

import java.util.List;

public class IntroFragment extends Fragment {
    private InfoModel info;

    private Unbinder unbinder;


    /**
     * position must be a valid index into infoList, and only that one element is stored, not the
     * list.
     */
    public static Fragment newInstance(int position, List<InfoModel> infoList) {
        IntroFragment introFragment = new IntroFragment();
        Bundle args = new Bundle();
        args.putSerializable("Intro", infoList.get(position));
        introFragment.setArguments(args);
        return introFragment;


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            info = (InfoModel) getArguments().getSerializable("Intro");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introdution, container, false);
        LottieAnimationView lottieAnimationView = view.findViewById(R.id.lottieViewOfInfo);
        AppCompatTextView infoText = view.findViewById(R.id.tvInfoText);

        infoText.setText(info.getSubText());
        // Lottie treats this string as an asset file name, so it must name an animation bundled in
        // the app's assets.
        lottieAnimationView.setAnimation(info.getAnimationName());
        lottieAnimationView.playAnimation();
        lottieAnimationView.setRepeatMode(LottieDrawable.RESTART);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView once the view is destroyed.
        unbinder.unbind();
    }
}
