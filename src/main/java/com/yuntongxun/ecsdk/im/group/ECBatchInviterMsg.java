/*
 * Holds a group notice that the no-argument constructor fixes to type INVITE_ALL, with an admin,
 * an admin nickname, a declared string and a list of ECInviteMember entries. It is sent as an
 * Android Parcelable: writeToParcel first lets ECGroupNoticeMessage write its own fields and then
 * appends this class's fields. The Parcel constructor, reached through CREATOR, reads them back in
 * exactly the same sequence.
 */
package com.yuntongxun.ecsdk.im.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ECBatchInviterMsg extends ECGroupNoticeMessage
{

  public static final Parcelable.Creator<ECBatchInviterMsg> CREATOR = new Parcelable.Creator<ECBatchInviterMsg>()
  {
    public final ECBatchInviterMsg createFromParcel(Parcel paramParcel)
    {
      return new ECBatchInviterMsg(paramParcel);
    }

    public final ECBatchInviterMsg[] newArray(int paramInt)
    {
      return new ECBatchInviterMsg[paramInt];
    }
  };
  private String admin;
  private String adminNickName;
  private String declared;
  private List<ECInviteMember> list;

  public ECBatchInviterMsg()
  {
    super(ECGroupMessageType.INVITE_ALL);
  }

  protected ECBatchInviterMsg(Parcel paramParcel)
  {
    super(paramParcel);
    admin = paramParcel.readString();
    declared = paramParcel.readString();
    list = paramParcel.createTypedArrayList(ECInviteMember.CREATOR);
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

  public String getDeclared()
  {
    return declared;
  }

  public List<ECInviteMember> getList()
  {
    return list;
  }

  public void setAdmin(String paramString)
  {
    admin = paramString;
  }

  public void setAdminNickName(String paramString)
  {
    adminNickName = paramString;
  }

  public void setDeclared(String paramString)
  {
    declared = paramString;
  }

  public void setList(List<ECInviteMember> paramList)
  {
    list = paramList;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeString(admin);
    paramParcel.writeString(declared);
    paramParcel.writeTypedList(list);
    paramParcel.writeString(admin);
    paramParcel.writeString(adminNickName);
  }
}
