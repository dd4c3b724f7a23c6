package com.google.c.d;

import com.google.c.b.a.h;
import com.google.c.b.u;

final class b extends u {
	@Override
	public final void a(a_2 in) {
		if(in instanceof h) {
			h reader = (h)in;
			reader.o();
			return;
		}
		int p = in.i; // peek
		if(p == 0) {
			p = a_2.access$1000(in);
		}
		if(p == 13) {
			in.i = 9;
		} else if(p == 12) {
			in.i = 8;
		} else if(p == 14) {
			in.i = 10;
		} else {
			throw new IllegalStateException("Expected a name but was " + in.f()
											+ " " + " at line " + a_2.access$1100(in) + " column " + in.u()
											+ " path " + in.q());
		}
	}
}
