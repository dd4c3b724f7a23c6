package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class jg$a implements SafeParcelable {
    public static final pz a = new pz();
    private final int e;
    private final String c;
    private final List<String> d;
    private final int b;
    private final String f;

    jg$a(int version, String key, List<String> list, int count, String value) {
        // The list is copied, so later changes to the caller's list never reach this object; a
        // null list makes addAll throw NullPointerException.
        this.d = new ArrayList();
        this.b = version;
        this.c = key;
        this.d.addAll(list);
        this.e = count;
        this.f = value;
    }

    public final String a() {
        return this.c;
    }

    public final int b() {
        return this.e;
    }

    public final String c() {
        return this.f;
    }

    public final List<String> d() {
        // Each call returns a fresh copy, so callers cannot change the stored list.
        return new ArrayList(this.d);
    }

    public final int describeContents() {
        return 0;
    }

    public final int e() {
        return this.b;
    }

    public final void writeToParcel(Parcel parcel, int i) {
        pz.a(this, parcel);
    }
}
