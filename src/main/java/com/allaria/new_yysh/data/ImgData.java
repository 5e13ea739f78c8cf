/*
 * Carries an image address with its widht and height, and can be passed between Android components
 * either through Java serialization or as a Parcelable rebuilt by CREATOR.
 */
package com.allaria.new_yysh.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImgData implements Serializable,Parcelable {


	private static final long serialVersionUID = 1L;
	public String imgaddr = "";
	public int widht=0;
	public int height=0;
	
	public ImgData() {}
	
	
	/**
	 * Reads the fields in the same order writeToParcel writes them (string, then two ints);
	 * changing one side without the other makes the parcel misread.
	 */
	public ImgData(Parcel in) {
		this.imgaddr = in.readString();
		this.widht = in.readInt();
		this.height = in.readInt();
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.imgaddr);
		dest.writeInt(this.widht);
		dest.writeInt(this.height);
	}
	
	public static final Parcelable.Creator<ImgData> CREATOR = new Parcelable.Creator<ImgData>() {
        @Override
        public ImgData createFromParcel(Parcel in) {
            return new ImgData(in);
        }
        @Override
        public ImgData[] newArray(int size) {
            return new ImgData[size];
        }
    };
}
