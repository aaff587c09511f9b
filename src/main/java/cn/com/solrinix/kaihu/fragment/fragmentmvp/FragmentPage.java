package cn.com.solrinix.kaihu.fragment.fragmentmvp;

import android.os.Bundle;

/**
 * A page that a {@link FragmentView} opens: which fragment and presenter classes make it, and the
 * arguments the presenter starts with. Both classes need a public no-argument constructor.
 */
public abstract class FragmentPage {
    private final Bundle arguments;

    public FragmentPage(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public abstract Class<? extends FragmentProvider> getFragmentClass();

    public abstract Class<? extends FragmentPresenter> getPresenterClass();
}
