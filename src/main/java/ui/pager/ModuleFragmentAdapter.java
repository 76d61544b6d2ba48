/*
 * Feeds a pager with a fixed list of fragments, one page per entry, and titles each page with the
 * name of the matching available main-page module.
 */
package ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selroria.mylubancommon.module.ModuleEntity;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ModuleFragmentAdapter extends FragmentStatePagerAdapter {
    private List<BVBaseFragment> fragments;

    private List<String> titles = new ArrayList<>();

    public ModuleFragmentAdapter(FragmentManager fm, List<BVBaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;

        // Titles are matched to fragments by index, so the fragment list must follow the same
        // order and have no more entries than the module list, or getPageTitle fails.
        List<ModuleEntity.ModuleServer> moduleServers = ModuleManager.getInstance().getAvailableMainPageModules();
        for (ModuleEntity.ModuleServer moduleServer : moduleServers) {
            titles.add(moduleServer.moduleName);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
