// Stand-in for the in-app billing setup-finished listener.
package com.a.a.a.a;

public interface n {
	void a(p result);
}
