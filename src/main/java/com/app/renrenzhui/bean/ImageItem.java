/*
 * Describes one picked image by its local path, thumbnail path, upload address and upload flag; it
 * is Serializable so lists of it can travel in Intent extras.
 */
package com.app.renrenzhui.bean;

import java.io.Serializable;

/**
 * 选中的一张图片。经 Intent 序列化往返，所以相等只看 imagePath。
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imagePath;
	private String thumbnailPath;
	/** 上传后的地址，上传前为空 */
	private String ossPath;
	private boolean uploadSuccess;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getOssPath() {
		return ossPath;
	}

	public void setOssPath(String ossPath) {
		this.ossPath = ossPath;
	}

	public boolean isUploadSuccess() {
		return uploadSuccess;
	}

	public void setUploadSuccess(boolean uploadSuccess) {
		this.uploadSuccess = uploadSuccess;
	}

	/**
	 * Two items with the same imagePath are equal whatever their upload state, so list remove and
	 * contains match an item by path; two null paths are equal, and hashCode gives 0 for them.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageItem)) {
			return false;
		}
		String other = ((ImageItem) o).imagePath;
		return imagePath == null ? other == null : imagePath.equals(other);
	}

	@Override
	public int hashCode() {
		return imagePath == null ? 0 : imagePath.hashCode();
	}
}
