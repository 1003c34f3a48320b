/*
 * Implements the generic interface a with type arguments e_2 and f_2, declaring no members of its
 * own.
 */
package com.veldavan.face.network.callback;

import c.b.a.a.a.f.a;
import c.b.a.a.a.j.e_2;
import c.b.a.a.a.j.f_2;

public class NetworkCallback implements a<e_2, f_2> {
}
