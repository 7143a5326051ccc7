/*
 * Checks app start-up and resource ids under Robolectric. The splash screen copies the bundled
 * database into the files folder, hands over to HomeMenu after a delay, and leaves DBEngine able
 * to read cables and ducts. A second test compares each R field with the id the resource table
 * returns for its name.
 */
package com.renritec.pullingcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renritec.engine.DBEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashCopiesTheSeedDatabaseAndOpensHomeMenu() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(new File(splash.getFilesDir(), "pulling_calc_db.sqlite").exists());

        // One second of main-looper time lets the delayed hand-over to HomeMenu run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        assertTrue(DBEngine.getDBInstance().getCableList().containsKey("12 AWG"));
        assertTrue(DBEngine.getDBInstance().getAlCableList().get("4/0 AWG").cable_type.equals("Al"));
        assertTrue(DBEngine.getDBInstance().getDuctList().contains("PVC"));
    }

    @Test
    public void everyPinnedIdResolvesByNameToTheValueInR() throws Exception {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        // styleable is skipped because its fields are int arrays and attribute indexes, not
        // resource ids; names the table does not know return 0 and are not counted.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            if (type.getSimpleName().equals("styleable"))
                continue;
            for (Field f : type.getDeclaredFields()) {
                int found = res.getIdentifier(f.getName(), type.getSimpleName(), "com.renritec.pullingcalculator");
                if (found != 0) {
                    assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), found);
                    checked++;
                }
            }
        }
        // More than 20 matches guards against the loop passing with almost nothing resolved.
        assertTrue(checked > 20);
        // aapt keeps type 0x01 for attr; the build moves the arrays there (tools/array_type.py)
        assertEquals("Al", res.getStringArray(R.array.typecount)[1]);
    }
}
