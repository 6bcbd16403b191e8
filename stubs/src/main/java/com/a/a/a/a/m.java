// Stand-in for the in-app billing purchase-finished listener (purchase is null on failure).
package com.a.a.a.a;

public interface m {
	void a(p result, r purchase);
}
