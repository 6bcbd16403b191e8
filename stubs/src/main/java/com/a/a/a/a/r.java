// Stand-in for an in-app billing purchase: a() is its SKU.
package com.a.a.a.a;

public class r {
	private final String sku;

	public r(String sku) {
		this.sku = sku;
	}

	public String a() {
		return sku;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
