/*
 * Wraps a registration result, a RegistData held in the public data field, in a Parcelable bean so
 * it can be passed between Android components through CREATOR.
 */
package com.obvovo.cpsdk.bean.web;

import android.os.Parcel;
import android.os.Parcelable;

/**   注册信息对象
 */
public class RegisterBean  implements Parcelable{

    public RegistData data;

    public RegisterBean() {
    }


    protected RegisterBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * CREATOR sends parceled input to the Parcel constructor and builds arrays of the requested
     * size.
     */
    public static final Creator<RegisterBean> CREATOR = new Creator<RegisterBean>() {
        @Override
        public RegisterBean createFromParcel(Parcel in) {
            return new RegisterBean(in);
        }

        @Override
        public RegisterBean[] newArray(int size) {
            return new RegisterBean[size];
        }
    };
}
