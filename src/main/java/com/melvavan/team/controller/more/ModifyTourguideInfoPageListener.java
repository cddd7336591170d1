/*
 * Keeps ModifyTourguideInfoActivity's step display in line with the view pager. Each page
 * selection calls showStep with the page index and passes the pager to hideKeyboard, and scroll
 * callbacks do nothing.
 */
package com.melvavan.team.controller.more;

class ModifyTourguideInfoPageListener
	implements android.support.v4.view.ViewPager.OnPageChangeListener
{

	final ModifyTourguideInfoActivity activity;

	ModifyTourguideInfoPageListener(ModifyTourguideInfoActivity modifytourguideinfoactivity)
	{
		super();
		activity = modifytourguideinfoactivity;
	}

	public void onPageSelected(int i)
	{
		activity.showStep(i);
		activity.hideKeyboard(activity.viewPager);
	}

	public void onPageScrolled(int i, float f, int j)
	{
	}

	public void onPageScrollStateChanged(int i)
	{
	}
}
