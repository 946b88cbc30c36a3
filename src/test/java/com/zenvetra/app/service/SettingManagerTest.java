/*
 * Checks SettingManager's three switches: their defaults before anything is set, and that each
 * setter changes only its own switch.
 */
package com.zenvetra.app.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {

	@Test
	public void settingsDefaultAndKeepWhatIsSet() {
		Activity ctx = Robolectric.buildActivity(Activity.class).create().get();
		assertTrue(SettingManager.isSoundOn(ctx));
		assertFalse(SettingManager.isAcctptSj(ctx));
		assertFalse(SettingManager.isAcctptSJ_sound(ctx));

		// Turning the trainer sound on leaves trainer acceptance off, and turning acceptance on
		// later keeps that sound on.
		SettingManager.setSound(ctx, false);
		SettingManager.setAcctptSJ_sound(ctx, true);
		assertFalse(SettingManager.isSoundOn(ctx));
		assertTrue(SettingManager.isAcctptSJ_sound(ctx));
		assertFalse(SettingManager.isAcctptSj(ctx));

		SettingManager.setAcctptSj(ctx, true);
		assertTrue(SettingManager.isAcctptSj(ctx));
		assertTrue(SettingManager.isAcctptSJ_sound(ctx));
	}
}
