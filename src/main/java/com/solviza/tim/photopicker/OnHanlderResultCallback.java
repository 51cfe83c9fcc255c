/*
 * Callback for a photo pick, with the request code plus the photos and a gif flag, or an error
 * message.
 */
package com.solviza.tim.photopicker;

import com.solviza.tim.photopicker.model.Photo;

import java.util.List;

public interface OnHanlderResultCallback {
  void onHanlderSuccess(int requestCode, List<Photo> resultPhotos, boolean isGif);

  void onHanlderFailure(int requestCode, String errorMsg);
}
