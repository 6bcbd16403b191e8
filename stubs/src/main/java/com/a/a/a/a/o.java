// Stand-in for the in-app billing inventory-query listener: the purchases the user owns.
package com.a.a.a.a;

import java.util.List;

public interface o {
	void a(p result, List<r> owned);
}
