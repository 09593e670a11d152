package com.velrevia.widget.photoview;

import android.widget.ImageView;

/** Stand-in for the vendor SDK's copy of PhotoView: hands on to the served PhotoView 1.2.4 (uk.co.senab.photoview), which does the pinch zoom. */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {
    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
