// Stand-in written for this project for the payment SDK behind util.DoPay, which no package
// registry serves: every order answers unpaid, except the orders that a test marked paid itself
// through markPaid (only tests call it).
package standin.pay;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class PayService {

	private static final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());

	private static volatile String lastAsked;

	private PayService() {
	}

	/** 支付订单：已支付返回 true，否则 false */
	public static boolean pay(String orderId) {
		lastAsked = orderId;
		return paidOrders.contains(orderId);
	}

	/** 仅供测试：最近一次请求支付的订单号（支付平台的记录） */
	public static String lastAsked() {
		return lastAsked;
	}

	/** 仅供测试：把订单标为已支付 */
	public static void markPaid(String orderId) {
		paidOrders.add(orderId);
	}
}
