/*
 * Holds one image request: a URL and an integer operation code, both set at construction and
 * changeable through setters, plus a file URI.
 */
package com.dorlezo.wallpaperspe.utils.imgdownload;

public class ImageLoaderDescriptor {

  // operation code used to determine what to do with image after download
  public static final int CODE_DOWNLOAD = 1;
  public static final int CODE_SHARE = 2;
  public static final int CODE_SET_WALLPAPER = 3;
  public static final int CODE_EDIT_WALLPAPER = 4;

  private String mImageUrl;
  private int mOperationCode;
  /**
   * Stays null until setFileUri is called, because the constructor leaves it unset.
   */
  private String mFileUri;

  public String getImageUrl() {
    return mImageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.mImageUrl = imageUrl;
  }

  public int getOperationCode() {
    return mOperationCode;
  }

  /**
   * Accepts any int; nothing here checks that the value is one of the CODE_ constants.
   */
  public void setOperationCode(int mOperationCode) {
    this.mOperationCode = mOperationCode;
  }

  public String getFileUri() {
    return mFileUri;
  }

  public void setFileUri(String fileUri) {
    this.mFileUri = fileUri;
  }

  public ImageLoaderDescriptor(String imageUrl, int operationCode) {
    this.mImageUrl = imageUrl;
    this.mOperationCode = operationCode;
  }

}
