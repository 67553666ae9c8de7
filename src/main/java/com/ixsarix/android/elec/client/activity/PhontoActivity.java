/*
 * Collects two photos, one per slot, and uploads them for the signed-in user. Slot 0 shows in
 * ivImage and is kept as idCardFile; slot 1 shows in ivImage2 and is kept as certificateFile. A
 * tap on either image sets photoSlot and offers the camera or the gallery. The camera writes into
 * a fixed file under tempImageDir, while a gallery pick is resolved to a file path in
 * onActivityResult; either way the slot's view gets a downsampled preview. Submit sends nothing
 * until both files exist, then calls ApiClient.uploadCertificates on a worker thread and posts
 * back through handler to show the server's remark and finish on success.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.RegisterInfo;
import com.ixsarix.android.elec.client.net.ApiClient;

import java.io.File;
import java.util.Map;
import org.apache.http.conn.HttpHostConnectException;

public class PhontoActivity extends Activity {
    private ImageView ivImage;
    private ImageView ivPhotoLeft;
    private ImageView ivImage2;
    private Button photoSubButton;
    /**
     * Built afresh on each submit from the two slot files; the upload thread reads it.
     */
    RegisterInfo registerInfo;
    /**
     * Preview decoded from the slot 0 camera file, or the bitmap from a RESULT_FIRST_USER + 1
     * result for either slot; freed in onDestroy.
     */
    private Bitmap photoBitmap;
    /**
     * Preview decoded from the slot 1 camera file; freed in onDestroy.
     */
    private Bitmap subBitmap;
    /**
     * Slot files: set to the fixed camera file just before the camera starts, or to the picked
     * path after a gallery choice; submit needs both to be non-null and on disk.
     */
    File idCardFile;
    File certificateFile;
    private TextView cardTextView;
    private TextView eleTextView;
    /**
     * Slot of the pending result, 0 or 1. It is written by the slot listener before its dialog
     * opens and read in onActivityResult, because the camera result itself does not say which slot
     * it belongs to.
     */
    int photoSlot;
    /**
     * Shown by submit and dismissed by the runnable the upload thread posts back.
     */
    ProgressDialog progressDialog;
    /**
     * Created with the activity on the main thread, so runnables posted from the upload thread run
     * where views may be touched.
     */
    Handler handler = new Handler();
    /**
     * Folder for the camera files, created in onCreate when missing. Each slot reuses one file
     * name here, so a new shot replaces the last.
     */
    String tempImageDir = Environment.getExternalStorageDirectory().getPath()
            + "/temp_image";

    /**
     * Reads only the size first, then decodes with a sample size of height / 320, truncated and at
     * least 1. For example, a 1280-pixel-high image gives 4, about a quarter of each side, while a
     * 300-pixel-high image gives 0, raised to 1, which is full size.
     */
    public static final Bitmap decodeSampledBitmap(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);

        opts.inJustDecodeBounds = false;
        int height = opts.outHeight;
        int scale = (int) ((float) height / 320f);
        opts.inSampleSize = scale > 0 ? scale : 1;
        // The second decode returns the real bitmap; the first call's result is discarded because
        // bounds-only decoding yields no pixels. A missing or undecodable file gives null.
        bmp = BitmapFactory.decodeFile(filePath, opts);
        if (bmp != null) {
            int sampledWidth = bmp.getWidth();
            int sampledHeight = bmp.getHeight();
            // Prints the sampled size to standard output only; the bitmap is returned unchanged.
            System.out.println(sampledWidth + " " + sampledHeight);
        }
        return bmp;
    }

    /**
     * Frees the pixel memory of both preview fields and nulls them, so a second call does nothing.
     */
    private void recycleBitmaps() {
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        if (subBitmap != null) {
            subBitmap.recycle();
            subBitmap = null;
        }
    }

    /**
     * Turns a content Uri into a file path by reading the MediaStore DATA column of the first row;
     * managedQuery ties the cursor to this activity's lifecycle.
     */
    public String getImagePath(Uri uri) {
        String[] projection = { Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    // 完成图像拍摄与取回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_FIRST_USER is the camera: the picture is already in the slot's file, so it is
        // read back with each side cut to one eighth (4000×3000 becomes 500×375). The photoSlot
        // test picks the right view even when both files exist.
        if (requestCode == Activity.RESULT_FIRST_USER
                && resultCode == Activity.RESULT_OK) {
            // 拍照
            if (idCardFile != null && idCardFile.exists() && photoSlot == 0) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 8;
                photoBitmap = BitmapFactory.decodeFile(idCardFile.getPath(),
                        opts);
                ivImage.setImageBitmap(photoBitmap);
            } else if (certificateFile != null && certificateFile.exists() && photoSlot == 1) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 8;
                subBitmap = BitmapFactory.decodeFile(certificateFile.getPath(), opts);
                ivImage2.setImageBitmap(subBitmap);
            }

        } else if (requestCode == Activity.RESULT_FIRST_USER + 1
                && resultCode == Activity.RESULT_OK) {
            // 直接从应用获得到的位图
            Bundle extras = data.getExtras();
            // A result that returns its bitmap in the "data" extra rather than a file; it lands in
            // photoBitmap whichever slot shows it.
            photoBitmap = (Bitmap) extras.get("data");
            if (photoSlot == 0) {
                ivImage.setImageBitmap(photoBitmap);
            } else {
                ivImage2.setImageBitmap(photoBitmap);
            }
        } else if ((requestCode == Activity.RESULT_FIRST_USER + 2 || requestCode == Activity.RESULT_FIRST_USER + 3 )
                && resultCode == Activity.RESULT_OK) {
            getContentResolver();
            // Gallery picks: + 2 is slot 0 and + 3 is slot 1, because PhotoSlotClickListener adds
            // the slot to + 2. The preview goes to the view named by photoSlot.
            Uri uri = data.getData();
            String imagePath = getImagePath(uri);
            if (photoSlot == 0) {
                ivImage.setImageBitmap(decodeSampledBitmap(imagePath));
            } else {
                ivImage2.setImageBitmap(decodeSampledBitmap(imagePath));
            }

            // The same path is queried again so the chosen file can be remembered as the id card
            // photo (+2) or the certificate photo (+3).
            Cursor cursor = managedQuery(uri,
                    new String[] { Images.Media.DATA }, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(Images.Media.DATA);
            cursor.moveToFirst();

            String path = cursor.getString(column_index);
            // A pick with no file path keeps the slot's earlier file, so submit sees the old one
            // or none.
            if (path == null) {
                return;
            }
            if (requestCode == Activity.RESULT_FIRST_USER + 2) {
                idCardFile = new File(path);
            } else {
                certificateFile = new File(path);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_activity);
        ActivityHelper.addActivity(this);
        photoSubButton = (Button) findViewById(R.id.photo_sub);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        ivImage2 = (ImageView) findViewById(R.id.iv_image2);
        cardTextView = (TextView) findViewById(R.id.cardTextView);
        eleTextView = (TextView) findViewById(R.id.eleTextView);
         ivPhotoLeft = (ImageView) findViewById(R.id.photo_left);
         ivPhotoLeft.setOnClickListener(new PhotoLeftClickListener(this));
        photoSubButton.setOnClickListener(new SubmitClickListener(this));
        ivImage.setOnClickListener(new Image1ClickListener(this));
        ivImage2.setOnClickListener(new Image2ClickListener(this));
        // The camera's output file is created in this folder, so the folder must exist before any
        // picture is taken.
        File tempDirFile = new File(tempImageDir);
        if (!tempDirFile.exists()) {
            tempDirFile.mkdirs();
        }
    }

    @Override
    protected void onDestroy() {
        recycleBitmaps();
        super.onDestroy();
    }

    static final class PhotoLeftClickListener implements View.OnClickListener {
        private final PhontoActivity activity;

        PhotoLeftClickListener(PhontoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * A photo slot: 拍照 takes a picture into the slot's file (request RESULT_FIRST_USER), 从相册选择
     * picks one from the gallery (RESULT_FIRST_USER + 2 for slot 0, + 3 for slot 1).
     */
    abstract static class PhotoSlotClickListener implements View.OnClickListener {
        final PhontoActivity activity;
        private final int slot;

        PhotoSlotClickListener(PhontoActivity activity, int slot) {
            this.activity = activity;
            this.slot = slot;
        }

        /** the slot's camera file, newly named */
        abstract File newCameraFile();

        @Override
        public void onClick(View v) {
            // Recorded before the dialog so onActivityResult knows which view and file the coming
            // result is for.
            activity.photoSlot = slot;
            new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "从相册选择" },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // The subclass sets the activity's file field here, so when the
                                // camera returns, onActivityResult reads the file it wrote.
                                File file = newCameraFile();
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera app writes through a content Uri from the
                                // FileProvider with this authority; the write grant lets it open
                                // that Uri.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                                        "com.ixsarix.android.elec.client.fileprovider", file));
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                activity.startActivityForResult(intent, Activity.RESULT_FIRST_USER);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_PICK, Images.Media.EXTERNAL_CONTENT_URI);
                                // Gives request 3 for slot 0 and 4 for slot 1, as
                                // RESULT_FIRST_USER is 1.
                                activity.startActivityForResult(intent, Activity.RESULT_FIRST_USER + 2 + slot);
                            }
                        }
                    }).show();
        }
    }

    /** the identity card's photo */
    static final class Image1ClickListener extends PhotoSlotClickListener {
        Image1ClickListener(PhontoActivity activity) {
            super(activity, 0);
        }

        @Override
        File newCameraFile() {
            // The name is the same every time, so retaking replaces the earlier picture.
            activity.idCardFile = new File(activity.tempImageDir, "id_card.jpg");
            return activity.idCardFile;
        }
    }

    /** the electrician's certificate's photo */
    static final class Image2ClickListener extends PhotoSlotClickListener {
        Image2ClickListener(PhontoActivity activity) {
            super(activity, 1);
        }

        @Override
        File newCameraFile() {
            activity.certificateFile = new File(activity.tempImageDir, "certificate.jpg");
            return activity.certificateFile;
        }
    }

    /** sends both photos for the signed-in user */
    static final class SubmitClickListener implements View.OnClickListener {
        private final PhontoActivity activity;

        SubmitClickListener(PhontoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Both files must be set and still on disk, otherwise a toast asks for them and
            // nothing is sent.
            if (activity.idCardFile == null || !activity.idCardFile.exists() || activity.certificateFile == null
                    || !activity.certificateFile.exists()) {
                Toast.makeText(activity, "请先选择身份证和电工证照片", Toast.LENGTH_SHORT).show();
                return;
            }
            activity.registerInfo = new RegisterInfo();
            activity.registerInfo.setIdCardPhoto(activity.idCardFile);
            activity.registerInfo.setCertificatePhoto(activity.certificateFile);
            // The login saved under LOGININFO_OBJ is read on the UI thread and captured for the
            // worker.
            final LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity);
            activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
            // The upload runs off the UI thread; the dialog stays up until the posted runnable
            // dismisses it.
            new Thread() {
                @Override
                public void run() {
                    String message;
                    boolean sent = false;
                    try {
                        Map answer = ApiClient.uploadCertificates(loginInfo, activity.registerInfo);
                        // Success only when result reads "1" as text, so an Integer 1 and the
                        // string "1" both count. A missing result becomes "null" and fails.
                        sent = "1".equals(String.valueOf(answer.get("result")));
                        // The server's remark is shown whether or not the upload succeeded; a
                        // missing remark shows as "null".
                        message = String.valueOf(answer.get("remark"));
                    } catch (HttpHostConnectException e) {
                        // A refused connection gets the app's network message; any other failure
                        // shows the exception's own text.
                        message = activity.getString(R.string.msg_abnormal_network);
                    } catch (Exception e) {
                        message = e.toString();
                    }
                    final String shown = message;
                    final boolean done = sent;
                    // Back on the UI thread, the dialog closes and the message shows. The screen
                    // closes only on success, so after a failure the user stays here and can
                    // submit again.
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.progressDialog.dismiss();
                            Toast.makeText(activity, shown, Toast.LENGTH_SHORT).show();
                            if (done) {
                                activity.finish();
                            }
                        }
                    });
                }
            }.start();
        }
    }
}
