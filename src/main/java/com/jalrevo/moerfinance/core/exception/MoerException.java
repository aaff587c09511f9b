/*
 * An exception carrying an integer code, a display message and optional raw text. If it is built
 * without a message, the constructor fills one in from ErrorCodes. A message passed in explicitly
 * is kept as it is, with no lookup. Parceling writes only code and message, so rawInfo does not
 * survive a trip through a Parcel. toString adds rawInfo when it is set.
 */
package com.jalrevo.moerfinance.core.exception;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import com.jalrevo.moerfinance.core.utils.StringUtils;

/**
 * 应用通用异常类
 */
public class MoerException extends Exception implements Parcelable, ExceptionCallback, AppException, BaseException, ResponseException, ServerException, HandleableException, ExceptionInfo, ErrorInfo {

	private static final long serialVersionUID = 8617797484724096031L;
	/**
	 * Parcelable needs a static CREATOR. This one builds each instance through the Parcel
	 * constructor.
	 */
	public static final Creator<MoerException> CREATOR = new Creator<MoerException>() {
		@Override
		public MoerException createFromParcel(Parcel in) {
			return readException(in);
		}

		@Override
		public MoerException[] newArray(int size) {
			return newExceptionArray(size);
		}

		public MoerException readException(Parcel in) {
			return new MoerException(in);
		}

		public MoerException[] newExceptionArray(int size) {
			return new MoerException[size];
		}
	};
	/**
	 * 错误码
	 */
	private int code;

	/**
	 * 错误信息
	 */
	private String message;

	/**
	 * Not written to the Parcel; toString is the only place it is shown.
	 */
	private String rawInfo;

	public MoerException(int code) {
		this(code, null);
	}

	public MoerException(String rawInfo, int code) {
		this(rawInfo, code, null);
	}

	public MoerException(int code, String message) {
		this.code = code;
		this.message = message;
		// new MoerException(1010013) gets "密码错误", and code 42 with no message gets "操作失败". An
		// explicit message stays even when the code has a mapped text.
		if (StringUtils.isEmpty(message)) {
			generateMessage();
		}
	}

	public MoerException(String rawInfo, int code, String message) {
		this(code, message);
		this.rawInfo = rawInfo;
	}
	protected MoerException(Parcel in) {
		// Reads in the same order writeToParcel writes, an int then a string. Changing one side
		// requires changing the other.
		readFromParcel(in);

	}

	private void generateMessage() {
		message = ErrorCodes.getErrorMessage(code, message);
	}

	@Override
	public String toString() {
		String string = super.toString();
		if (rawInfo == null) {
			return string;
		}

		StringBuilder builder = new StringBuilder(string);
		builder.append("\n");
		builder.append("rawInfo = [").append(rawInfo).append("]");
		return builder.toString();
	}

	@Override
	public String getRawInfo() {
		return rawInfo;
	}

	/**
	 * 获取错误信息
	 *
	 * @return 错误信息
	 */
	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * 网络异常、数据获取异常或数据获取失败时弹出Toast并返回true，其余返回false
	 */
	@Override
	public boolean isExceptionCauseByApp(Context context) {
		// Only the three local codes show a Toast and return true; every other code returns false
		// without showing anything.
		switch (code) {
			case ErrorCodes.DATA_FETCH_FAILED:
			case ErrorCodes.DATA_ERROR:
			case ErrorCodes.NETWORK_ERROR:
				Toast.makeText(context, getMessage(), Toast.LENGTH_SHORT).show();
				return true;
			default:
				// nothing to do
		}
		return false;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public void setCode(int serverErrorCode) {
		this.code = serverErrorCode;
	}

	@Override
	public void printStackTrace() {
		super.printStackTrace();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// rawInfo is not written, so an instance rebuilt from a Parcel has a null rawInfo, and its
		// toString shows no raw part.
		dest.writeInt(code);
		dest.writeString(message);
	}

	public void readFromParcel(Parcel in) {
		code = in.readInt();
		message = in.readString();

	}

	@Override
	public int describeContents() {
		return 0;
	}
}
