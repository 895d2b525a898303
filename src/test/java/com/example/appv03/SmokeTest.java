package com.example.appv03;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		System.out.println("SMOKE " + a.getSupportFragmentManager().findFragmentById(R.id.fl_start_replace));
	}
}
