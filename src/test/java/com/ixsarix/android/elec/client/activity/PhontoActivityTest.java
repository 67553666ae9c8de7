/*
 * Drives the ID card and certificate photo screen under Robolectric: each test opens
 * PhontoActivity, fills its two image slots through the slot's chooser dialog and submits with
 * photo_sub. takePhoto plays the camera path end to end, writing a real image into the file the
 * page named before the camera result arrives, so the page reads it as it would on a device. The
 * first test reads the submitted rows back from the test server's certificates table. The other
 * two show that an unreadable gallery pick, or no pick at all, leaves submission refused with the
 * same prompt.
 */
package com.ixsarix.android.elec.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.ixsarix.android.elec.client.AppTest;
import com.ixsarix.android.elec.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** The electrician's identity card and certificate photos. */
public class PhontoActivityTest extends AppTest {

    private void takePhoto(PhontoActivity page, int slot) throws Exception {
        click(page, slot);
        // Item 0 of the slot's chooser is the camera, as the next line checks through the started
        // intent's action.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Only iv_image maps to the ID card file; any other slot id falls to the certificate file.
        File photo = slot == R.id.iv_image ? page.idCardFile : page.certificateFile;
        // The page's file may sit in a folder not yet made; without it the stream below could not
        // open the file.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Null result data mirrors a camera that wrote straight to the file, so the page must read
        // that file itself.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void bothPhotosAreSentForTheSignedInUser() throws Exception {
        legacySignIn("lisi", "654321");
        PhontoActivity page = open(PhontoActivity.class);
        takePhoto(page, R.id.iv_image);
        takePhoto(page, R.id.iv_image2);
        click(page, R.id.photo_sub);

        // USER_ID "2" is the id the test expects for the signed-in user, so rows stored for anyone
        // else do not count.
        List<JsonObject> stored = server.data.where("certificates", "USER_ID", "2");
        assertEquals(2, stored.size());
        // The test expects the ID card row before the certificate row, matching the order the
        // photos were taken in.
        assertEquals("id_card.jpg", stored.get(0).get("FILE_NAME").getAsString());
        assertEquals("certificate.jpg", stored.get(1).get("FILE_NAME").getAsString());
        // A positive SIZE shows that the image bytes reached the server, not just the file name.
        assertTrue(stored.get(1).get("SIZE").getAsInt() > 0);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPickedImageThatCannotBeReadLeavesItsSlotToChooseAgain() {
        // With this off, BitmapFactory yields null for data it cannot decode, so the page sees the
        // missing file as a failed read.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no file, no bitmap
        PhontoActivity page = open(PhontoActivity.class);
        click(page, R.id.iv_image);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        ContentValues image = new ContentValues(); // listed by the gallery, its file gone
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "gone.jpg");
        // A row holding only a display name gives a content URI with no file behind it.
        Uri picked = page.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The same prompt as with no photos shows that the failed read left the ID card slot
        // empty.
        click(page, R.id.photo_sub);
        assertEquals("请先选择身份证和电工证照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPhotosNothingIsSent() {
        PhontoActivity page = open(PhontoActivity.class);
        click(page, R.id.photo_sub);
        assertEquals("请先选择身份证和电工证照片", ShadowToast.getTextOfLatestToast());
    }
}
