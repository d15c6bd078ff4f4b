/*
 * Groups image items under a bucket name.
 */
package com.app.renrenzhui.bean;

import java.util.List;

public class ImageBucket {
    /**
     * count starts at 0, and nothing here keeps it in step with imageList.
     */
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
