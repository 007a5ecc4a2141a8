package com.eldero.kuwei.group.image;

/** Loader of the picture picker's local thumbnails; ShopActivity only declares a field of it. */
public class ImageLoader {
}
