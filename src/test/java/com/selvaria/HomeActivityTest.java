/*
 * Starts the app with no user logged in and checks the opening screen: the home fragment with its
 * title, all four tiles, the bottom bar and a login label.
 */
package com.selvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsOnHomeWithItsFourTilesAndTheBottomBar() {
        App app = new App();
        assertTrue(app.screen() instanceof HomeFragment);
        assertEquals("HOME", app.text(R.id.topbar_title));
        for (int tile : new int[] {R.id.ll_cmt, R.id.ll2_service, R.id.ll3_college, R.id.ll4_profile}) {
            assertEquals(View.VISIBLE, app.find(tile).getVisibility());
        }
        assertEquals(View.VISIBLE, app.find(R.id.ll_bottom_bar).getVisibility());
        // The label reads LOGIN while no one is logged in; NavigationTest expects LOGOUT after
        // logIn.
        assertEquals("LOGIN", app.text(R.id.tv_user));
    }
}
