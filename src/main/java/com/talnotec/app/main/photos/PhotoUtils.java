/*
 * Decides from the first photo of a list alone whether the photo is free. A null list, an empty
 * list or a null first entry all return false.
 */
package com.talnotec.app.main.photos;

import com.talnotec.app.data.models.response.homefeed.Photo;

import java.util.List;

public class PhotoUtils {

  public static boolean isPhotoFree(List<Photo> photo) {
    if (photo == null) {
      return false;
    }

    if (photo.isEmpty()) {
      return false;
    }

    if (photo.get(0) == null) {
      return false;
    }

    // any rate other than 1 counts as free
    return photo.get(0).getRate() != Integer.valueOf("1").intValue();
  }
}
