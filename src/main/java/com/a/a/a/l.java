package com.a.a.a;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

import java.net.URI;

/**
 * Every method must be implemented. Two overloads also take another l, so one implementation can
 * be handed a second instance.
 */
public abstract interface l {
    public abstract void a(HttpResponse value);

    public abstract void a(l source, HttpResponse value);

    public abstract void a(URI uri);

    public abstract void a(Header[] values);

    public abstract void b(int count);

    public abstract void b(int code, Header[] values, byte[] data, Throwable error);

    public abstract void b(l source, HttpResponse value);

    public abstract boolean c();

    public abstract boolean d();

    public abstract void f();

    public abstract void g();

    public abstract void h();
}
