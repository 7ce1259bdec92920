/*
 * Runs the registration example's main, reads back the PNG it writes, deletes it, checks the image
 * is 40 rows high, and counts exact pure blue, green and red pixels, expecting blue and red but no
 * green.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class RegistrationExampleTest {

    @Test
    public void transformedSet1CoversSet2InTheDrawing() {
        RegistrationExample.main(new String[0]);

        File png = new File("line_registration.png");
        Mat drawing = Imgcodecs.imread(png.getPath());
        // Deleted before the asserts so a failed check still leaves no file.
        png.delete();
        assertEquals(40, drawing.rows());

        byte[] bgr = new byte[(int) drawing.total() * drawing.channels()];
        drawing.get(0, 0, bgr);
        int blue = 0, green = 0, red = 0;
        for (int i = 0; i < bgr.length; i += 3) {
            // Masking with 0xff turns signed bytes into 0–255, so 255 matches.
            int b = bgr[i] & 0xff, g = bgr[i + 1] & 0xff, r = bgr[i + 2] & 0xff;
            if (b == 255 && g == 0 && r == 0) blue++;
            if (b == 0 && g == 255 && r == 0) green++;
            if (b == 0 && g == 0 && r == 255) red++;
        }
        assertTrue("point set 1 is drawn in blue", blue > 0);
        assertTrue("transformed point set 1 is drawn in red", red > 0);
        // A single exact pure-green pixel fails this check.
        assertEquals("point set 2 is left uncovered in green", 0, green);
    }
}
