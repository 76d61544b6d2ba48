// Stand-in for android.support.v4.view.PagerAdapter (com.android.support:support-core-ui), used by the served
// bga-banner AAR: the androidx PagerAdapter under the support name.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
