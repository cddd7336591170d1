package com.melvavan.team.controller.more;

class ModifyTourguideInfoPageListener
	implements android.support.v4.view.bn
{

	final ModifyTourguideInfoActivity activity;

	ModifyTourguideInfoPageListener(ModifyTourguideInfoActivity modifytourguideinfoactivity)
	{
		super();
		activity = modifytourguideinfoactivity;
	}

	/**
	 * Page index i picks the step to show, then the keyboard is hidden against the pager.
	 */
	public void a(int i)
	{
		activity.showStep(i);
		activity.hideKeyboard(activity.viewPager);
	}

	public void a(int i, float f, int j)
	{
	}

	public void b(int i)
	{
	}
}
