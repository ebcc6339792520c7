// Stand-in written for this project for the payment SDK's own screen, which no package registry
// serves: util.DoPay opens it for a result, as an app opens its payment SDK; it asks PayService
// whether the order is paid and hands the answer back to the screen that paid (RESULT_OK when
// paid; otherwise it says so and answers RESULT_CANCELED).
package standin.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String orderId = getIntent().getStringExtra("orderId");
		TextView text = new TextView(this);
		text.setText("支付订单 " + orderId);
		setContentView(text);
		if (PayService.pay(orderId)) {
			setResult(RESULT_OK, (Intent) getIntent().getParcelableExtra("data"));
		} else {
			Toast.makeText(this, "支付未完成，订单尚未支付", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
