package cn.com.solrinix.kaihu.fragment.fragmentmvp;

/**
 * The host of fragment pages: opens a page into a container and hears when one is done.
 */
public interface FragmentView {

    void openFragment(int containerId, FragmentPage fragmentPage);

    void onFragmentDone(int containerId, FragmentPage fragmentPage);
}
