package de.belbenex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import de.belbenex.activities.Core;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    static void shot(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test
    public void core() throws Exception {
        Core core = TestApp.signedInCore();
        System.out.println("FRAGMENT " + TestApp.visibleFragment(core));
        de.belbenex.astrolib.models.ChartModel m = TestApp.saveChart("Ada", "Lovelace", de.belbenex.astrolib.AW.CHARTTYPE.genderFemale, new org.joda.time.DateTime(1990, 6, 15, 12, 30), 7200000, TestApp.MUNICH);
        System.out.println("SAVED " + m.id);
        core.recreate();
        TestApp.settle();
        shot(core.getWindow().getDecorView(), "core");
    }
}
