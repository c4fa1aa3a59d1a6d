// Stand-in for the Banner view library's image loader, which no registry serves: the app subclasses
// it to put each banner image into the ImageView that Banner creates for it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
