package com.seldazo.co.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartAndPushTest extends AppTestBase {
	@Test
	public void startOpensHome() {
		MainActivity home = startHome();
		assertEquals("Home", home.getSupportActionBar().getTitle().toString());
		assertEquals(2 + 1 + 3, home.lv.getAdapter().getCount());
	}
}
