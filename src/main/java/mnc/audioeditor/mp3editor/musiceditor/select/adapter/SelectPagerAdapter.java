/*
 * Serves a list of BaseFragment pages to a ViewPager through FragmentStatePagerAdapter and takes
 * each tab title from the fragment's getTitle. Until setData supplies a list it reports no pages
 * and empty titles.
 */
package mnc.audioeditor.mp3editor.musiceditor.select.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;

public class SelectPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragmentList;

    public SelectPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * The list is kept by reference, and the notify makes the pager ask getCount and getItem
     * again.
     */
    public void setData(List<BaseFragment> fragmentList) {
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }
    
    public List<BaseFragment> getFragmentList() {
        return fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Only called for positions below getCount, so the null branch is reached only when no
        // list is set.
        return fragmentList == null ? null : fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (fragmentList != null) {
            return fragmentList.get(position).getTitle();
        } else {
            return "";
        }
    }
}
