// Stand-in written for this project for the payment SDK behind util.DoPay, which no package
// registry serves: every order answers unpaid, except the orders that a test marked paid itself
// through markPaid (only tests call it). Its screen is PayActivity. As a payment platform tells the
// merchant's server, markPaid tells the server that listens (notifyTo) which order is paid.
package standin.pay;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

public final class PayService {

	private static final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());

	private static volatile String lastAsked;

	/** 接收支付结果通知的商户服务器 */
	private static volatile Consumer<String> merchant;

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
		Consumer<String> m = merchant;
		if (m != null) m.accept(orderId);
	}

	/** 商户服务器登记接收支付结果通知（订单号） */
	public static void notifyTo(Consumer<String> server) {
		merchant = server;
	}
}
