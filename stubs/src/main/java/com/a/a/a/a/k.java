// Stand-in for the in-app billing consume-finished listener.
package com.a.a.a.a;

public interface k {
	void a(r purchase, p result);
}
