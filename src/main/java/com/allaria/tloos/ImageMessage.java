/*
 * Holds an ImageView together with an int position and an image address string. It is a plain
 * mutable holder with paired getters and setters and no logic of its own.
 */
package com.allaria.tloos;

import android.widget.ImageView;

public class ImageMessage {
	private ImageView imageView;
	private int position;
	private String imageaddr;

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getImageaddr() {
		return imageaddr;
	}

	public void setImageaddr(String imageaddr) {
		this.imageaddr = imageaddr;
	}

}
