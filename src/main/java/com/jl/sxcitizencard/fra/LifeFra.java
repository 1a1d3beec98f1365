/*
 * Life tab fragment: three list fragments are shown in a ViewPager linked to a TabLayout. initView
 * looks up both views, and initParms uses them, so it depends on initView having run first.
 * initParms builds the pages, attaches MyPagerAdapter on the child fragment manager and sets the
 * tab titles. onResume marks lifeRB in MainActivity's bottom bar.
 */
package com.jl.sxcitizencard.fra;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.jl.sxcitizencard.MainActivity;
import com.jl.sxcitizencard.R;
import com.jl.sxcitizencard.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LifeFra extends BaseFragment {
    private MyPagerAdapter myPagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initView() {
        tabLayout = $(R.id.life_tablayout);
        viewPager = $(R.id.life_vp_pager);
    }

    @Override
    public void initParms() {
        // setupWithViewPager below rebuilds the tabs from the adapter's page count, replacing
        // these three tabs.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        fragments.add(new GuideListViewFra());
        fragments.add(new PolicyListViewFra());
        fragments.add(new NoticeListViewFra());
        // The child fragment manager is used because the pages are nested inside this fragment.
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        myPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(myPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Titles are set after setupWithViewPager because it recreates the tabs and MyPagerAdapter
        // supplies no page titles. Indices 0 to 2 exist because three fragments were added.
        tabLayout.getTabAt(0).setText("指南");
        tabLayout.getTabAt(1).setText("政策法规");
        tabLayout.getTabAt(2).setText("公告");

    }

    /**
     * Serves the list passed to setFragments by reference, returning the same fragment instances.
     * setFragments must be called before the adapter is attached, because getCount reads that
     * list.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;

        public void setFragments(ArrayList<Fragment> fragments) {
            this.mFragmentList = fragments;
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.fra_life;
    }

    @Override
    public void doBusiness() {

    }


    @Override
    public void onResume() {
        MainActivity mainActivity=(MainActivity)getActivity();
        mainActivity.lifeRB.setChecked(true);
        mainActivity.setAllBottomBar(mainActivity.lifeRB);
        super.onResume();
    }
}
