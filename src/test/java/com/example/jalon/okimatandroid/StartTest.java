/*
 * Opens the main screen through TestApp.start with each driver button and checks which remote
 * layout was inflated by looking for views only one layout has: driver2 gives the head buttons and
 * no hf ones, driver3 gives the hf and book buttons and starts on page 0.
 */
package com.example.jalon.okimatandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher picks the drive type and the remote page follows it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void driverTwoShowsTwoMotorRemote() {
        MainActivity main = TestApp.start(R.id.driver2);
        assertNotNull(main.findViewById(R.id.headUpBtn));
        assertNull(main.findViewById(R.id.hfUpBtn));
    }

    @Test
    public void otherDriverShowsThreeMotorRemote() {
        MainActivity main = TestApp.start(R.id.driver3);
        assertNotNull(main.findViewById(R.id.hfUpBtn));
        assertNotNull(main.findViewById(R.id.bookBtn));
        assertEquals(0, main.mViewPager.getCurrentItem());
    }
}
