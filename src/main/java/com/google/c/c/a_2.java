package com.google.c.c;

import com.google.c.b.b;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/* Captures a type together with its raw class. */
public final class a_2<T> {
	final Type b_3;
	final Class<? super T> a;
	final int c;

	/* Constructs a new type literal. */
	protected a_2() {
		Type superclass = getClass().getGenericSuperclass();
		if(superclass instanceof Class) throw new RuntimeException("Missing type parameter.");
		b_3 = b.a(((ParameterizedType)superclass).getActualTypeArguments()[0]);
		a = (Class<? super T>)b.b(b_3);
		c = b_3.hashCode();
	}

	private a_2(Type type) {
		this.b_3 = b.a(com.google.c.b.a_2.a(type));
		a = (Class<? super T>)b.b(this.b_3);
		c = this.b_3.hashCode();
	}

	public static <T> a_2<T> a(Class<T> type) {
		return new a_2<T>(type);
	}

	public static a_2<?> a(Type type) {
		return new a_2<Object>(type);
	}

	public final Class<? super T> a() {
		return a;
	}

	public final Type b() {
		return b_3;
	}

	/* Check if current type is same type with given. */
	@Override
	public final boolean equals(Object o) {
		return o instanceof a_2 && b.a(b_3, ((a_2)o).b_3);
	}

	@Override
	public final int hashCode() {
		return c;
	}

	/* Returns a string describing this type literal. */
	@Override
	public final String toString() {
		return b.c(b_3);
	}
}
