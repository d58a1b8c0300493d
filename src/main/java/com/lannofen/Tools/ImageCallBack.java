/*
 * Callback that hands a loaded Bitmap back together with its target ImageView.
 */
package com.lannofen.Tools;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageCallBack {
public void imageLoad(ImageView imageView, Bitmap bitmap);
}
