/*
 * Stand-in for the Aviary SDK's com.aviary.android.feather.sdk.AviaryIntent (the image editor is not rebuilt).
 * Builder.build() makes an ACTION_EDIT intent for the source image (its data, type image/*) that names where to
 * write the result (MediaStore.EXTRA_OUTPUT, "output"), in which format, and with which tools; whatever editor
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

    public static final String EXTRA_OUTPUT_FORMAT = "output-format";
    public static final String EXTRA_TOOLS_LIST = "tools-list";

    public static class Builder {

        private final Context context;
        private Uri data;
        private Uri output;
        private Bitmap.CompressFormat outputFormat;
        private ToolLoaderFactory.Tools[] tools;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withToolList(ToolLoaderFactory.Tools[] tools) {
            this.tools = tools;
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
            this.outputFormat = outputFormat;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(data, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            if (outputFormat != null) {
                intent.putExtra(EXTRA_OUTPUT_FORMAT, outputFormat.name());
            }
            if (tools != null) {
                String[] names = new String[tools.length];
                for (int i = 0; i < tools.length; i++) {
                    names[i] = tools[i].name();
                }
                intent.putExtra(EXTRA_TOOLS_LIST, names);
            }
            return intent;
        }
    }
}
