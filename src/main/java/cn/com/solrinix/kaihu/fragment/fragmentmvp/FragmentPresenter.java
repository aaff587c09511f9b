package cn.com.solrinix.kaihu.fragment.fragmentmvp;

import android.content.Context;
import android.os.Bundle;

/**
 * The presenter side of a page: made with the host and the page's arguments, then linked with
 * the page's fragment.
 */
public interface FragmentPresenter {

    void init(Context context, Bundle arguments);

    void attachProvider(FragmentProvider provider);
}
