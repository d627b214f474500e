/*
 * Feeds a FragmentStatePagerAdapter from a list of BaseFragment pages, using each page's getTitle
 * as its tab title. setData stores the list by reference and calls notifyDataSetChanged, so the
 * pager rereads the count, pages and titles.
 */
package mnc.audioeditor.mp3editor.musiceditor.creation.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import mnc.audioeditor.mp3editor.musiceditor.base.BaseFragment;

public class CreationPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragmentList;

    public CreationPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<BaseFragment> fragmentList) {
        this.fragmentList = fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public BaseFragment getItem(int position) {
        // With no list this returns null; otherwise position must be within the list's size.
        return fragmentList == null ? null : fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is read from the fragment each time it is requested, and an empty string is
        // used while no list is set.
        return fragmentList != null ? fragmentList.get(position).getTitle() : "";
    }
}
