/*
 * Carries a login-state body made of a member string and an integer login type, and passes it
 * between components as an Android Parcelable, with CREATOR rebuilding it through the Parcel
 * constructor.
 */
package com.yuntongxun.ecsdk.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECLoginStateBody extends ECMessageBody
{

  public static final Parcelable.Creator<ECLoginStateBody> CREATOR = new Parcelable.Creator<ECLoginStateBody>()
  {
    public final ECLoginStateBody createFromParcel(Parcel paramParcel)
    {
      return new ECLoginStateBody(paramParcel);
    }

    public final ECLoginStateBody[] newArray(int paramInt)
    {
      return new ECLoginStateBody[paramInt];
    }
  };
  private int loginType;
  private String member;

  public ECLoginStateBody()
  {
  }

  protected ECLoginStateBody(Parcel paramParcel)
  {
    // Reads member and then loginType, the same order writeToParcel writes them; if one order
    // changes without the other, each field reads the other's bytes.
    member = paramParcel.readString();
    loginType = paramParcel.readInt();
  }

  public int describeContents()
  {
    return 0;
  }

  public int getLoginType()
  {
    return loginType;
  }

  public String getMember()
  {
    return member;
  }

  public void setLoginType(int paramInt)
  {
    loginType = paramInt;
  }

  public void setMember(String paramString)
  {
    member = paramString;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(member);
    paramParcel.writeInt(loginType);
  }
}
