package com.melvavan.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.melvavan.team.controller.global.GuideActivity;
import com.melvavan.team.controller.global.StartActivity;
import com.melvavan.team.controller.hometab.MainActivity;
import com.melvavan.team.util.PrefsStore;
import com.melvavan.team.util.StorageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The start: launcher, location fix, the guide pages on the first run, then the main screen and
 * its tabs; a later run goes to the main screen directly.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsTheGuideThenTheMainScreenWithItsTabs() throws Exception {
		backend.Server.start();
		StartRunner.reset();
		StartRunner.launch(StartActivity.class, null);
		Activity guide = StartRunner.next(20000);
		// the image cache lies in the app's folder (the loader keeps the first run's configuration)
		assertTrue(ImageLoader.getInstance().getDiskCache().getDirectory().getPath()
				.endsWith("/tuanyou/" + StorageUtil.tmpFolderName));
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		guide.findViewById(R.id.layoutBottom).performClick();
		Activity main = StartRunner.next(20000);
		assertTrue(main instanceof MainActivity);
		assertEquals(false, PrefsStore.get("isFirstIn", true));
		int[] tabs = { R.id.message_layout, R.id.contacts_layout, R.id.news_layout };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			assertNotNull(new o(((MainActivity) main).getSupportFragmentManager()).c());
		}
		assertEquals(3, new o(((MainActivity) main).getSupportFragmentManager()).c().size());

		StartRunner.launch(StartActivity.class, null);
		assertTrue(StartRunner.next(20000) instanceof MainActivity);
		StartRunner.reset();
	}
}
