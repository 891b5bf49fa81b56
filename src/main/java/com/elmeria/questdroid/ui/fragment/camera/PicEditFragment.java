/*
 * Previews a photo given by uri, lets the user turn it in 90 degree steps, and on confirm saves it
 * and passes it on. onCreate decodes the photo before any view exists, so setupViews, run from
 * onCreateView, finds the finished bitmap. Decoding downsamples by powers of two, turns the image
 * by its exif orientation plus source and device corrections, and crops it square. Confirming
 * either returns the saved uri to the calling activity or moves on to a PicShareFragment.
 */
package com.elmeria.questdroid.ui.fragment.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.ui.views.SquareImageView;
import com.elmeria.questdroid.utility.BitmapHelp;
import com.elmeria.questdroid.utility.FileHelp;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.io.InputStream;

public class PicEditFragment extends Fragment {

    public ImageButton cancelButton;
    public ImageButton confirmButton;
    public SquareImageView preview;
    public Toolbar toolbar;
    public ImageButton rotateButton;

    /**
     * Where the photo came from, -1 when absent; 1 turns on the flip and device checks in
     * loadPhoto, and -2 and -3 skip its extra quarter turn.
     */
    private int photoSource;
    /**
     * When set, confirming ends the activity with the photo as its result instead of opening the
     * share step.
     */
    private boolean skipShare;
    /**
     * Makes loadPhoto's extra quarter turn -90 instead of +90 degrees.
     */
    private boolean reverseRotate;

    Uri photoUri;
    Quest quest;
    /**
     * The decoded, turned and squared photo; null if loading failed, and replaced by each press of
     * the rotate button.
     */
    Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        if (args != null) {
            photoUri = args.getParcelable("photoUri");

            photoSource = args.getInt("photoSource", -1);

            quest = args.getParcelable("QUEST");

            skipShare = args.getBoolean("skipShare", false);

            reverseRotate = args.getBoolean("reverseRotate", false);
        }
        else {
            skipShare = false;
        }

        setHasOptionsMenu(true);


        if (this.photoUri != null) {
            loadPhoto(photoUri);
        }
        else {
            Crouton.showText(getActivity(), "Unable to retrieve photo Uri.", Style.ALERT);
        }



    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pic_edit, container, false);
        ButterKnife.inject(this, view);

        setupViews();

        return view;
    }


    @Override
    public void onResume() {
        // After the base resume, the activity's action bar is switched to this fragment's toolbar
        // with the up arrow shown and the title Preview.
        super.onResume();
        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("Preview");
    }

    @Override public void onPause() {
        super.onPause();
        Crouton.cancelAllCroutons();
    }


    private void setupViews() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current bitmap, with any turns the user added, is written out first, and the
                // uri that comes back is what gets confirmed.
                Uri uri = FileHelp.saveBitmap(photoUri, bitmap, getActivity());
                confirmPhoto(uri, quest);
            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press turns the current bitmap by another 90 degrees, with no flip.
                bitmap = BitmapHelp.rotateBitmap(bitmap, 90, false);
                preview.setImageBitmap(bitmap);
            }
        });

        preview.setImageBitmap(bitmap);
        // Without a decoded photo there is nothing to turn or save.
        rotateButton.setEnabled(bitmap != null);
        confirmButton.setEnabled(bitmap != null);
    }


    private void loadPhoto(Uri fileUri) {

        try {

            // The stream is opened twice: this first pass reads only the image size, and a second
            // pass below decodes pixels with the sample size chosen from it.
            InputStream input = getActivity().getContentResolver().openInputStream(fileUri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;                  //true returns null bitmap, populates options with source data

            BitmapFactory.decodeStream(input, null, options);           //provide null bitmap, and source data
            input.close();

            //set by decodeStream above, one option used to set inSamples size
            int srcImageWidth = options.outWidth;
            int srcImageHeight = options.outHeight;

            int desiredSize = 700;;
            int minSize = srcImageWidth <= srcImageHeight ? srcImageWidth : srcImageHeight;

            int inSampleSize = 1;

            // Doubles the sample size while halving again would keep the short side at 700 or
            // more: a 3000 pixel short side goes from 1 to 2 (1500) to 4 (750) and stops, since
            // 375 is below 700.
            while (minSize / inSampleSize / 2 >= desiredSize) {
                inSampleSize *= 2;
            }

            //rotate according to exif data
            int rotateAngle = 0;
            // The exif data is read from the uri's path, which for a content uri is no file; such a
            // photo is still decoded, with no exif turn.
            try {
                ExifInterface exif = new ExifInterface(fileUri.getPath());

                // Exif orientations 6, 8 and 3 need turns of 90, 270 and 180 degrees; any other
                // value leaves the angle at 0.
                if ("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION)))
                    rotateAngle = 90;
                else if ("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION)))
                    rotateAngle = 270;

                else if ("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION)))
                    rotateAngle = 180;
            }
            catch (IOException e) {
                e.printStackTrace();
            }


            // Check for reverse rotation photos which is rotated 180 degrees
            // based the photoSource and manufacturer
            boolean flip = false;
            // Source 1 marks the photo for flipping, and on Amazon devices or a Nexus 4 it also
            // adds a half turn; the two device checks exclude each other, so at most 180 is added.
            if (photoSource == 1) {
                //check for Nexus 4
                flip = true;
            }

            //check for Kindle
            if (Build.MANUFACTURER.equals("Amazon") && photoSource == 1) {
                rotateAngle += 180;
            }
            else if(flip && Build.MODEL.equals("Nexus 4")){
                rotateAngle += 180;
            }


            //use samplesize to decode the resized image
            options.inJustDecodeBounds = false;
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = inSampleSize;

            input = getActivity().getContentResolver().openInputStream(fileUri);
            bitmap = BitmapFactory.decodeStream(input, null, decodeOptions);
            input.close();
            // A file that is no image decodes to null, which the steps below cannot turn or crop.
            if (bitmap == null) {
                Crouton.showText(getActivity(), "Unable to decode photo.", Style.ALERT);
                return;
            }


            //Handle backward photos
            if(photoSource != -2 && photoSource != -3) {
                //rotate back photos
                rotateAngle += reverseRotate ? -90 : 90;
            }

            //check for the addition of the rotated angle the rotated that photo
            if(rotateAngle !=0) {
                // A nonzero total is applied in one rotation that also takes the pending flip;
                // exif 6 with source 0 and no reverseRotate gives 90 + 90 = 180.
                bitmap = BitmapHelp.rotateBitmap(bitmap,rotateAngle,flip);

                //set to false because we will not need further rotation
                flip = false;
            }

            // Resize photo if it is not a square image
            if (bitmap.getWidth()!=bitmap.getHeight()) {
                // The pending flip is handed over here if no rotation took it, then cleared, so it
                // reaches at most one of rotateBitmap, makeSquare and flipBitmap.
                bitmap = BitmapHelp.makeSquare(bitmap, flip);
                flip = false;
            }

            if (flip) {
                bitmap = BitmapHelp.flipBitmap(bitmap, 2);
            }

        }
        catch (IOException e) {
            // An open or read failing before the decode leaves bitmap null, and setupViews then
            // disables rotate and confirm.
            e.printStackTrace();
        }
    }

    public void confirmPhoto(Uri photoUri, Quest quest) {

        // The saved uri goes back to the calling activity as the data of an ACTION_SEND intent
        // with RESULT_OK, and the activity finishes.
        if (skipShare) {
            Intent intent = new Intent(Intent.ACTION_SEND, photoUri);
            getActivity().setResult(getActivity().RESULT_OK, intent);
            getActivity().finish();
        }
        else {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            // An existing PicShareFragment found by its tag is reused, otherwise one is built for
            // this uri and quest; adding to the back stack lets back return to this preview.
            PicShareFragment shareFragment = (PicShareFragment) manager.findFragmentByTag("PicShareFragment");
            if (shareFragment == null) {
                shareFragment = PicShareFragment.newInstance(photoUri, quest);
            }

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.content_frame, shareFragment, "PicShareFragment");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

}
