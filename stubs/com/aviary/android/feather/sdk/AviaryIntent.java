/*
 * Stand-in for the Aviary SDK's com.aviary.android.feather.sdk.AviaryIntent (the image editor is not rebuilt).
 * Builder.build() makes an ACTION_EDIT intent for the source image (its data, type image/*) that names where to
 * write the result (MediaStore.EXTRA_OUTPUT); the tool list and output format are not passed on. Whatever editor
 * answers it returns the result to the caller's onActivityResult.
 */
package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.aviary.android.feather.sdk.internal.filters.ToolLoaderFactory;

public class AviaryIntent {

    public static class Builder {

        private Uri data;
        private Uri output;

        public Builder(Context context) {
        }

        public Builder withToolList(ToolLoaderFactory.Tools[] tools) {
            return this;
        }

        public Builder setData(Uri data) {
            this.data = data;
            return this;
        }

        public Builder withOutput(Uri output) {
            this.output = output;
            return this;
        }

        public Builder withOutputFormat(Bitmap.CompressFormat outputFormat) {
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(data, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            return intent;
        }
    }
}
