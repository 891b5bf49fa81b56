/*
 * Takes a picture through a chain of external activities, each launched for a result: a camera
 * capture or gallery pick, a square crop, then an Aviary edit. The image then goes to a
 * PicShareFragment or, with skipShare, straight back to the caller. onActivityResult routes each
 * request code to the next step, and a cancelled capture, pick or edit finishes the activity.
 * outputUri carries the current image between steps: each step takes it, or the Uri a result
 * returns, as its source, then points it at a new file from createImageFile before launching.
 */
package com.elmeria.questdroid.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory;
import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.ui.fragment.camera.PicShareFragment;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends ActionBarActivity {

    /**
     * Set by every createImageFile call to the new file's absolute path behind a "file:" prefix.
     */
    String imagePath;
    /**
     * The image handed between steps; since each step overwrites it, a step must read its source
     * before creating its output file.
     */
    private Uri outputUri;
    private Quest quest;
    private boolean skipShare;
    private boolean useCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while the capture screens run.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        Intent intent = getIntent();

        if (intent != null) {
            quest = intent.getParcelableExtra("QUEST");
            skipShare = intent.getBooleanExtra("skipShare", false);
            // Camera capture is the default, and only "camera" set to false starts with the
            // gallery picker; with a null intent useCamera stays false and the picker runs.
            useCamera = intent.getBooleanExtra("camera", true);
        }

        setContentView(R.layout.activity_camera_act);

        if (useCamera) {
            startCameraCapture();
        } else {
            Crop.pickImage(this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Camera result: the capture was written to the EXTRA_OUTPUT file, so when data
            // carries no Uri, cropImage falls back to outputUri.
            case 500: {
                if (resultCode == RESULT_OK) {
                    cropImage(data);
                } else {
                    finish();
                }
                break;
            }

            // Aviary edit result; a cancelled edit closes the activity.
            case 502: {
                if (resultCode == RESULT_OK) {
                    showPicShareFragment(data);
                } else {
                    finish();
                }
                break;
            }

            // Results for code 140 go to the share fragment when one is attached, and are dropped
            // otherwise.
            case 140: {
                PicShareFragment picShareFragment = (PicShareFragment) getSupportFragmentManager().findFragmentByTag("PicShareFragment");
                if (picShareFragment != null) {
                    picShareFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }

            // A cancelled crop restarts the source step instead of finishing, so the user can
            // retake or repick.
            case Crop.REQUEST_CROP: {
                if (resultCode == RESULT_OK) {
                    editImageWithAviary(data);
                } else {

                    if (useCamera) {
                        startCameraCapture();
                    } else {
                        Crop.pickImage(this);
                    }

                }
                break;
            }

            // Gallery pick: the Uri in data becomes the crop source.
            case Crop.REQUEST_PICK: {
                if (resultCode != RESULT_OK) {
                    finish();
                } else {
                    cropImage(data);
                }
                break;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Pops the top fragment, such as the share screen, and always reports navigation as
        // handled.
        getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Backing out of a visible share screen reopens the editor on the current outputUri, the
        // last edited image; super.onBackPressed still runs after either branch.
        PicShareFragment picShareFragment = (PicShareFragment) getSupportFragmentManager().findFragmentByTag("PicShareFragment");

        if (picShareFragment != null && picShareFragment.isVisible()) {
            editImageWithAviary(null);
        } else {
            finish();
        }

        super.onBackPressed();
    }

    private File createImageFile() throws IOException {
        // The file name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp plus "_", then a unique part
        // that createTempFile inserts before ".jpg", so two calls in the same second still get
        // separate files.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timestamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Every step relies on this side effect: outputUri now names this new, empty file.
        outputUri = Uri.fromFile(image);

        imagePath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void startCameraCapture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app resolves, no capture starts and the activity stays open. If the file
        // cannot be created, the activity closes.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                finish();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera writes the image into this file, which outputUri also names, rather
                // than returning it in the result.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, 500);
            }
        }
    }

    private void cropImage(Intent data) {
        try {
            Uri sourceUri = null;

            // A picked image arrives as the Uri in data; a camera result may carry none, leaving
            // the captured file in outputUri.
            if (data != null && data.getData() != null) {
                sourceUri = data.getData();
            } else {
                sourceUri = outputUri;
            }

            // Runs after sourceUri is read, because createImageFile reassigns outputUri.
            outputUri = Uri.fromFile(createImageFile());

            // asSquare fixes a 1:1 crop, and the result returns under Crop.REQUEST_CROP.
            new Crop(sourceUri).output(outputUri).asSquare().start(CameraActivity.this);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void editImageWithAviary(Intent data) {
        // A crop result's Uri becomes the source; with null data, as from onBackPressed, the
        // current outputUri is edited again.
        if (data != null && data.getData() != null) {
            outputUri = data.getData();
        }

        try {
            Uri sourceUri = outputUri;
            // Each edit writes to a fresh file, leaving the source image unchanged.
            outputUri = Uri.fromFile(createImageFile());

            Intent imageEditorIntent = new AviaryIntent.Builder(this)
                    .withToolList(new ToolLoaderFactory.Tools[]{
                            ToolLoaderFactory.Tools.ORIENTATION,
                            ToolLoaderFactory.Tools.EFFECTS,
                            ToolLoaderFactory.Tools.COLOR,
                            ToolLoaderFactory.Tools.LIGHTING,
                            ToolLoaderFactory.Tools.ENHANCE,
                            ToolLoaderFactory.Tools.TEXT,
                            ToolLoaderFactory.Tools.DRAW,
                            ToolLoaderFactory.Tools.STICKERS,
                            ToolLoaderFactory.Tools.VIGNETTE,
                            ToolLoaderFactory.Tools.BLEMISH,
                            ToolLoaderFactory.Tools.BLUR
                            })
                    .setData(sourceUri)
                    .withOutput(outputUri)
                    .withOutputFormat(Bitmap.CompressFormat.JPEG).build();

            startActivityForResult(imageEditorIntent, 502);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void showPicShareFragment(Intent data) {
        if (data != null && data.getData() != null) {
            outputUri = data.getData();
        }

        // With skipShare the caller gets the final image as an ACTION_SEND intent whose data is
        // outputUri, and no share screen is shown.
        if (skipShare) {
            setResult(RESULT_OK, new Intent(Intent.ACTION_SEND, outputUri));
            finish();
        } else {
            FragmentManager fm = getSupportFragmentManager();

            PicShareFragment picShareFragment = (PicShareFragment) fm.findFragmentByTag("PicShareFragment");

            // A fragment already under the tag is reused as is; otherwise one is built from
            // outputUri and quest.
            if (picShareFragment == null) {
                picShareFragment = PicShareFragment.newInstance(outputUri, quest);
            }

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container, picShareFragment, "PicShareFragment");
            // The back stack entry lets back and up navigation pop the share screen.
            ft.addToBackStack(null);
            ft.commit();
        }
    }
}
