package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class hl$b
  implements SafeParcelable
{
  public static final nh c = new nh();
  public Status a;
  public List<hr> b;
  final int d; 
  
  public hl$b() {
    // New instances start at version code 1; the other constructor keeps whichever version code it
    // is given.
    d = 1;
  }
  
  hl$b(int versionCode, Status status, List<hr> results) {
    d = versionCode;
    a = status;
    b = results;
  }
  
  @Override
  public int describeContents() {
    nh creator = c;
    // Zero means the parcel holds no file descriptors.
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    nh creator = c;
    nh.a(this, parcel, flags);
  }
  
}
