/*
 * Holds a name and a value, either of which may be null, and passes them through an Android
 * Parcel. Equality and hashCode use both fields, while ordering uses only the name through
 * compareName. So two pairs with the same name and different values compare as 0 yet are not
 * equal. writeToParcel writes the name and then the value, and CREATOR reads them back in that
 * same order.
 */
package com.garrolia;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class NameValuePair implements Parcelable, Comparable
{
    private String name;
    private String value;

    @Override
    public int compareTo(Object o)
    {
        // A non-NameValuePair argument throws ClassCastException at the cast; a null argument
        // reaches compareName and gives -1.
        return compareName((NameValuePair) o);
    }

    public NameValuePair(String aName, String aValue)
    {
        this.name = aName;
        this.value = aValue;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * Changing the value also changes hashCode, so a pair should not be changed while it sits in a
     * hash-based collection.
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        NameValuePair that = (NameValuePair) o;

        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;
        if (value != null ? !value.equals(that.value) : that.value != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    public String toString()
    {
        // Nulls print as empty text; for example ("Accept", null) gives "Accept: ".
        return (name != null ? name : "") + ": " + (value != null ? value : "");
    }

    /**
     * A null other sorts after this pair. A null or empty name sorts after any other name, and two
     * such names compare as 0.
     */
    public int compareName(NameValuePair other)
    {
        if (other == null)
            return -1;
        String thisName = this.getName();
        if (TextUtils.isEmpty(thisName))
            return TextUtils.isEmpty(other.getName()) ? 0 : 1;
        if (TextUtils.isEmpty(other.getName()))
            return -1;
        // For example, "a" against "b" is negative, while "" against "b" returned 1 above.
        return thisName.compareTo(other.getName());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the read order in createFromParcel, or the name and value
        // swap.
        dest.writeString(name);
        dest.writeString(value);
    }

    public static final Creator<NameValuePair> CREATOR = new Creator<NameValuePair>()
    {
        public NameValuePair createFromParcel(Parcel in)
        {
            String name = in.readString();
            String value = in.readString();
            return new NameValuePair(name, value);
        }

        public NameValuePair[] newArray(int size)
        {
            return new NameValuePair[size];
        }
    };
}
