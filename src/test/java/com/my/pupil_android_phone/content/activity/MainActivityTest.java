/*
 * Checks, under Robolectric, that the home screen names each of the five modules and that each of
 * six entry buttons starts its module's activity. Before each test the Harness backend is started
 * and user "u1" is signed in, and after each test the backend is stopped.
 */
package com.my.pupil_android_phone.content.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.my.pupil_android_phone.content.Harness;
import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.DangAnGuan.DangAnGuanActivity;
import com.my.pupil_android_phone.content.activity.HuiYiGuan.HuiYiGuanActivity;
import com.my.pupil_android_phone.content.activity.LianGongFang.LianGongFangActivity;
import com.my.pupil_android_phone.content.activity.RenWuTa.RenWuTaActivity;
import com.my.pupil_android_phone.content.activity.YanWuChang.YanWuChangActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts on its home screen, and each module entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the backend and signs in before MainActivity is built, so the activity starts with a
     * signed-in user and a reachable backend.
     */
    @Before
    public void setUp() {
        Harness.startBackend();
        Harness.signIn("u1", "2");
    }

    @After
    public void tearDown() {
        Harness.stopBackend();
    }

    @Test
    public void homeScreenLeadsToEveryModule() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String screen = Harness.screen(main);
        // The module name doubles as the assertion message, so a failure reports which name is
        // missing from the screen text.
        for (String module : new String[] {"慧益馆", "练功房", "演武场", "任务塔", "档案馆"}) {
            assertTrue(module, screen.contains(module));
        }
        // buttons and screens are parallel arrays matched by index, so a new entry needs a partner
        // at the same position; both the first and the second button lead to HuiYiGuanActivity.
        int[] buttons = {R.id.btnZhishidian, R.id.btnKaodian, R.id.btnLianGongFang, R.id.btnYanWuChang,
                R.id.btnRenWuTa, R.id.btnDangAnGuan};
        Class<?>[] screens = {HuiYiGuanActivity.class, HuiYiGuanActivity.class, LianGongFangActivity.class,
                YanWuChangActivity.class, RenWuTaActivity.class, DangAnGuanActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent started by its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
