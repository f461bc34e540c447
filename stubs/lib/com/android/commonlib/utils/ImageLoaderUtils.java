// Stand-in for the commonlib library (not served by any registry): image loading, handed on to Glide.
package com.android.commonlib.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.commonlib.CommonLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class ImageLoaderUtils {

    public static void loadImage(String url, SimpleTarget<Bitmap> target) {
        Glide.with(CommonLib.getContext()).asBitmap().load(url).into(target);
    }

    public static void loadFile(File file, ImageView imageView) {
        Glide.with(imageView.getContext()).load(file).into(imageView);
    }
}
