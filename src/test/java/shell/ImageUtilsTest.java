/*
 * Checks ImageUtils on real files in a temporary folder. It reads the rotation from a JPEG's EXIF
 * orientation tag, and it checks that saving bytes into a folder that does not exist returns null.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.ExifInterface;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void photoWithoutOrientationTagIsNotRotatedAndATaggedOneIs() throws Exception {
        File photo = tmp.newFile("photo.jpg");
        // A plain 40x20 JPEG written by ImageIO has no orientation tag, so the expected degree is
        // 0.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        assertEquals(0, ImageUtils.readImageDegree(photo.getPath()));

        ExifInterface exif = new ExifInterface(photo.getPath());
        // Writing ORIENTATION_ROTATE_90 into the same file and saving in place should make the
        // result 90.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, ImageUtils.readImageDegree(photo.getPath()));
    }

    @Test
    public void saveIntoAMissingFolderReturnsNoFile() {
        // The missing subfolder is not created by the test, so the save has nowhere to write and
        // must return null.
        assertNull(ImageUtils.saveBytesToFile(new byte[] {1, 2, 3}, new File(tmp.getRoot(), "missing/out.png").getPath()));
    }
}
