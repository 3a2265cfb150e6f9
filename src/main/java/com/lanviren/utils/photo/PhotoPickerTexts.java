package com.lanviren.utils.photo;

/**
 * Words on the photo picker's buttons, read by PhotoPickerDialog when it is built.
 */
public class PhotoPickerTexts {
	public static String takePhotoText = "Take Photo";
	public static String pickPhotoText = "Choose from Album";
	public static String cancelText = "Cancel";
}
