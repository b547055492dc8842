/*
 * Holds one log entry: a typed payload plus metadata captured at construction (type, level,
 * session id, calling method and line, creation time), and moves it between processes as a Parcel.
 * Constructors create the payload by reflection from the given class; the public ones mark the
 * entry CUSTOM, while the package-private ones take an explicit LogTypes. When parcelled, the
 * metadata is written as primitives and the payload as a JSON string from Utils.getGson(), and the
 * Parcel constructor reads them back in the same order.
 */
package com.Renrivo.android.log.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseBuilder<T> implements Parcelable {

    /**
     * Stored as the LogTypes ordinal, so reordering that enum changes what existing parcels or
     * saved entries mean.
     */
    private int type;
    private String sessionUID;
    private int lineNumber;
    private String section;
    protected T data;
    private long creationTime;
    /**
     * Holds LogLevel.getValue(), not the ordinal; getLogLevel maps it back.
     */
    private int logLevel;

    BaseBuilder(Class<T> cls, LogTypes type) {

        this.type = type.ordinal();
        this.logLevel = LogLevel.INFORMATION.getValue();
        sessionUID = TobitLogger.getSessionUID();
        // Index 4 counts a fixed number of frames up from the stack-trace call, so section and
        // lineNumber name the method that many frames above this constructor; adding or removing a
        // wrapper between the caller and here shifts which method is recorded.
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[4];
        this.section = traceElement.getClassName() + "." + traceElement.getMethodName();
        this.lineNumber = traceElement.getLineNumber();
        this.creationTime = System.currentTimeMillis();

        if (cls != null) {
            try {
                // Requires an accessible no-argument constructor; if instantiation fails the
                // exception is only printed and data stays null.
                data = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    BaseBuilder(Class<T> cls, LogTypes type, LogLevel level) {

        this.type = type.ordinal();
        this.logLevel = level.getValue();
        sessionUID = TobitLogger.getSessionUID();
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[4];
        this.section = traceElement.getClassName() + "." + traceElement.getMethodName();
        this.lineNumber = traceElement.getLineNumber();
        this.creationTime = System.currentTimeMillis();

        if (cls != null) {
            try {
                data = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    public BaseBuilder(Class<T> cls) {

        this.type = LogTypes.CUSTOM.ordinal();
        this.logLevel = LogLevel.INFORMATION.getValue();
        sessionUID = TobitLogger.getSessionUID();
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[4];
        this.section = traceElement.getClassName() + "." + traceElement.getMethodName();
        this.lineNumber = traceElement.getLineNumber();
        this.creationTime = System.currentTimeMillis();

        if (cls != null) {
            try {
                data = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    public BaseBuilder(Class<T> cls, LogLevel level) {

        this.type = LogTypes.CUSTOM.ordinal();
        this.logLevel = level.getValue();
        sessionUID = TobitLogger.getSessionUID();
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[4];
        this.section = traceElement.getClassName() + "." + traceElement.getMethodName();
        this.lineNumber = traceElement.getLineNumber();
        this.creationTime = System.currentTimeMillis();

        if (cls != null) {
            try {
                data = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * misaligns every later field.
     */
    protected BaseBuilder(Parcel in) {

        this.type = in.readInt();
        this.logLevel = in.readInt();
        this.sessionUID = in.readString();
        this.creationTime = in.readLong();
        this.section = in.readString();
        this.lineNumber = in.readInt();

        String strData = in.readString();
        Type type = new TypeToken<T>() {
        }.getType();

        data = Utils.getGson().fromJson(strData, type);

    }

    LogLevel getLogLevel() {

        // Matches by getValue rather than ordinal; a stored value that no LogLevel has falls
        // through to INFORMATION.
        for (int i = 0; i < LogLevel.values().length; i++) {
            if (logLevel == LogLevel.values()[i].getValue()) {
                return LogLevel.values()[i];
            }
        }

        return LogLevel.INFORMATION;

    }

    String getContents() {

        return Utils.getGson().toJson(data);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(type);
        dest.writeInt(logLevel);
        dest.writeString(sessionUID);
        dest.writeLong(creationTime);
        dest.writeString(section);
        dest.writeInt(lineNumber);

        String strData = Utils.getGson().toJson(data);
        dest.writeString(strData);

    }

    /**
     * Always builds a plain BaseBuilder, so a subclass instance comes back from a Parcel as the
     * base class.
     */
    public static final Creator<BaseBuilder> CREATOR = new Creator<BaseBuilder>() {

        @Override
        public BaseBuilder createFromParcel(Parcel in) {
            return new BaseBuilder(in);
        }

        @Override
        public BaseBuilder[] newArray(int size) {
            return new BaseBuilder[size];
        }

    };

    enum LogTypes {
        CUSTOM, HIT, MEASURE, EXCEPTION, SCREEN, SOCIAL, EVENT
    }

}
