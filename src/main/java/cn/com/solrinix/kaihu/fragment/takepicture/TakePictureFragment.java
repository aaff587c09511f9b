/*
 * Describes the photo page for the fragment host: it names TakePictureFragmet as the fragment and
 * TakePicturePresenter as the presenter, and passes the request's arguments on to the presenter
 * unchanged.
 */
package cn.com.solrinix.kaihu.fragment.takepicture;

import android.os.Bundle;

import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentPage;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentPresenter;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentProvider;

/**
 * The photo page: {@link TakePictureFragmet} driven by {@link TakePicturePresenter}.
 */
public class TakePictureFragment extends FragmentPage {

    public TakePictureFragment(Bundle arguments) {
        super(arguments);
    }

    @Override
    public Class<? extends FragmentProvider> getFragmentClass() {
        return TakePictureFragmet.class;
    }

    @Override
    public Class<? extends FragmentPresenter> getPresenterClass() {
        return TakePicturePresenter.class;
    }
}
