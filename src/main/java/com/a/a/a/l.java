package com.a.a.a;

import a.a.a.a.e_2;
import a.a.a.a.s;

import java.net.URI;

/**
 * Every method must be implemented. Two overloads also take another l, so one implementation can
 * be handed a second instance.
 */
public abstract interface l {
    public abstract void a(s value);

    public abstract void a(l source, s value);

    public abstract void a(URI uri);

    public abstract void a(e_2[] values);

    public abstract void b(int count);

    public abstract void b(int code, e_2[] values, byte[] data, Throwable error);

    public abstract void b(l source, s value);

    public abstract boolean c();

    public abstract boolean d();

    public abstract void f();

    public abstract void g();

    public abstract void h();
}
