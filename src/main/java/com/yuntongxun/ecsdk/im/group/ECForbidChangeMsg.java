/*
 * Describes a group notice about speaking being forbidden or allowed again, either for one member
 * or for the whole group. It carries an extension string, the member with a nickname, and the
 * admin with a nickname. The int constructor turns a numeric code into the notice type. For
 * parceling, the superclass fields come first, then ext, member, nickName, admin and
 * adminNickName. The Parcel constructor reads these fields in the same order.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;
import android.os.Parcelable;

public class ECForbidChangeMsg extends ECGroupNoticeMessage
{

  public static final Parcelable.Creator<ECForbidChangeMsg> CREATOR = new Parcelable.Creator<ECForbidChangeMsg>()
  {
    public final ECForbidChangeMsg createFromParcel(Parcel paramParcel)
    {
      return new ECForbidChangeMsg(paramParcel);
    }

    public final ECForbidChangeMsg[] newArray(int paramInt)
    {
      return new ECForbidChangeMsg[paramInt];
    }
  };
  private String admin;
  private String adminNickName;
  private String ext;
  private String member;
  private String nickName;

  public ECForbidChangeMsg()
  {
  }

  /**
   * Maps codes to types: 17 gives FORBID, 18 ALL_FORBID, 19 NOT_FORBID, 20 NOT_ALL_FORBID. Any
   * other code, for example 5, returns at the default branch without calling setType.
   */
  public ECForbidChangeMsg(int paramInt)
  {
    switch (paramInt)
    {
    default:
      return;
    case 18:
      setType(ECGroupNoticeMessage.ECGroupMessageType.ALL_FORBID);
      return;
    case 17:
      setType(ECGroupNoticeMessage.ECGroupMessageType.FORBID);
      return;
    case 20:
      setType(ECGroupNoticeMessage.ECGroupMessageType.NOT_ALL_FORBID);
      return;
    // Case 19 has no statement, so it leaves the switch and only then reaches the setType below;
    // every other code has already returned.
    case 19:
    }
    setType(ECGroupNoticeMessage.ECGroupMessageType.NOT_FORBID);
  }

  protected ECForbidChangeMsg(Parcel paramParcel)
  {
    super(paramParcel);
    ext = paramParcel.readString();
    member = paramParcel.readString();
    nickName = paramParcel.readString();
    admin = paramParcel.readString();
    adminNickName = paramParcel.readString();
  }

  public int describeContents()
  {
    return 0;
  }

  public String getAdmin()
  {
    return admin;
  }

  public String getAdminNickName()
  {
    return adminNickName;
  }

  public String getExt()
  {
    return ext;
  }

  public String getMember()
  {
    return member;
  }

  public String getNickName()
  {
    return nickName;
  }

  public void setAdmin(String paramString)
  {
    admin = paramString;
  }

  public void setAdminNickName(String paramString)
  {
    adminNickName = paramString;
  }

  public void setExt(String paramString)
  {
    ext = paramString;
  }

  public void setMember(String paramString)
  {
    member = paramString;
  }

  public void setNickName(String paramString)
  {
    nickName = paramString;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // Superclass fields go first so that the Parcel constructor, which calls super(paramParcel)
    // before its own reads, finds them at the front.
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeString(ext);
    paramParcel.writeString(member);
    paramParcel.writeString(nickName);
    paramParcel.writeString(admin);
    paramParcel.writeString(adminNickName);
  }
}
