/*
 * Callback that receives page selection and drag-direction changes from
 * MeityitianPageChangeListener.
 */
package com.melvavan.team.defineView;

public interface  OnMeityitianPageListener {
	public void onPageSelected(int position);
	public void onDirectionChanged(boolean backward, boolean forward);
}
