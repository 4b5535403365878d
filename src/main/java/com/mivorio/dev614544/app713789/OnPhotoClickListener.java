/*
 * A single callback that receives the tapped photo's position as an int.
 */
package com.mivorio.dev614544.app713789;

/**
 * Told when a photo of the index is tapped.
 */
public interface OnPhotoClickListener {
    void openPhotoDetail(int index);
}
