package com.selvaria;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void logInWithMobileAndPassword() {
        App app = new App().logIn(App.newUser(true));
        assertEquals("LOGOUT", app.text(R.id.tv_user));
    }
}
