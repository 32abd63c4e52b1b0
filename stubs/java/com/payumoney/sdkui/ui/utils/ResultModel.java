// Stands in for PayUmoney's com.payumoney.sdkui.ui.utils.ResultModel (the SDK is not served here): the error the
// payment screen hands back, whose b() is the message.
package com.payumoney.sdkui.ui.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultModel implements Parcelable {

    private final Error error;

    public ResultModel(String errorMessage) {
        this.error = errorMessage == null ? null : new Error(errorMessage);
    }

    public Error getError() {
        return error;
    }

    public static class Error {

        private final String message;

        Error(String message) {
            this.message = message;
        }

        /** getMessage */
        public String b() {
            return message;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error == null ? null : error.message);
    }

    public static final Creator<ResultModel> CREATOR = new Creator<ResultModel>() {
        @Override
        public ResultModel createFromParcel(Parcel in) {
            return new ResultModel(in.readString());
        }

        @Override
        public ResultModel[] newArray(int size) {
            return new ResultModel[size];
        }
    };
}
