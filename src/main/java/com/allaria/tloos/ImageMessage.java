package com.allaria.tloos;

import android.widget.ImageView;

public class ImageMessage {
	private ImageView imageView;
	private int postion;
	private String imageaddr;

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public String getImageaddr() {
		return imageaddr;
	}

	public void setImageaddr(String imageaddr) {
		this.imageaddr = imageaddr;
	}

}
