/*
 * Checks that getTargetActivityPackage resolves an explicit intent for SplashActivity to the
 * application's own package name under Robolectric.
 */
package com.orange.appsplus.util;

import android.content.Intent;

import com.orange.myorange.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MemoryToolsTest {

    @Test
    public void theTargetPackageIsThePackageOfTheActivityThatResolvesTheIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        assertEquals("com.orange.myorange", MemoryTools.getTargetActivityPackage(RuntimeEnvironment.getApplication(), intent));
    }
}
