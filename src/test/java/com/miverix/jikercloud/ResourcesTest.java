package com.miverix.jikercloud;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.miverix.jikeryun.R;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void resourcesLoadWithTheIdsOfR() {
		assertEquals("JikerYun", RuntimeEnvironment.getApplication().getString(R.string.app_name));
		assertEquals(JikerCloudApplication.class, RuntimeEnvironment.getApplication().getClass());
	}
}
