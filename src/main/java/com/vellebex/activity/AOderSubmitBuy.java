/*
 * Shows a ticket order passed in by the launching intent and lets the user pick one of two payment
 * options before paying. onCreate reads the "bundle" extra. Its serializable "content" product and
 * its "num" and "orderPrice" strings fill the labels, so the extra must be present. Tapping an
 * option row or its check button hides both checks, then shows the chosen one and records payType.
 * pay hands the intent and product to DoPay, and a RESULT_OK activity result opens the
 * purchase-success screen with the ticket details and the shared static orderID.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.ScenicProduct;
import com.vellebex.util.DoPay;
import com.vellebex.view.MyActionBar;

/**
 * 门票购买
 *
 */
public class AOderSubmitBuy extends BaseActivity implements View.OnClickListener {
    private MyActionBar myActionBar;
    /**
     * 订单金额
     */
    private TextView ticketOrderPrice;
    /**
     * 门票名字
     */
    private TextView ticketName;
    /**
     * 门票价格
     */
    private TextView ticketPrice;
    /**
     * 门票张数
     */
    private TextView ticketNum;
    /**
     * 支付类型 1 或 2
     */
    private int payType = 1;
    /**
     * 提交订单
     */
    private Button payBut;
    /**
     * 支付方式1的勾
     */
    private Button payBut1;
    /**
     * 支付方式2的勾
     */
    private Button payBut2;
    /**
     * Kept from onCreate so that initViews and onActivityResult read the ticket count and buyer
     * name from the same extras.
     */
    Bundle bundle;
    ScenicProduct product;
    /**
     * 订单号
     */
    public static String orderID;

    private LinearLayout payBut1Layout;
    private LinearLayout payBut2Layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_submit_buy);
        // Adds this screen to the application's shared activity list, as the registration screens
        // also do.
        mApplication.registerActivityList.add(this);// 注册activity

        // product must be read before initViews runs, because initViews dereferences it straight
        // away.
        bundle = getIntent().getBundleExtra("bundle");
        product = (ScenicProduct) bundle.getSerializable("content");
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
        myActionBar.setTitle("支付订单");
        ticketOrderPrice = (TextView) findViewById(R.id.ticketOrderPrice);
        ticketName = (TextView) findViewById(R.id.ticketName);
        ticketPrice = (TextView) findViewById(R.id.ticketPrice);
        ticketNum = (TextView) findViewById(R.id.ticketNum);
        payBut1Layout = (LinearLayout) findViewById(R.id.payBut1Layout);
        payBut2Layout = (LinearLayout) findViewById(R.id.payBut2Layout);
        payBut1 = (Button) findViewById(R.id.payBut1);
        payBut2 = (Button) findViewById(R.id.payBut2);
        payBut = (Button) findViewById(R.id.payBut);

        String name = product.getName();
        String price = product.getSettlementPrice();

        ticketName.setText(name);
        ticketPrice.setText(price + "元");
        ticketNum.setText(bundle.getString("num") + "张");
        // The order total is shown exactly as passed, with no unit appended, unlike the unit price
        // above it.
        ticketOrderPrice.setText(bundle.getString("orderPrice"));
    }

    public void pay(View v) {
        try {
            // DoPay is only built when the network check passes; otherwise a toast is shown and no
            // payment is attempted.
            if (networkCheck.getNetworkState()) {
                // DoPay receives the original intent plus the product name and id. Any exception
                // from it is printed and swallowed, so the screen stays open.
                new DoPay(mApplication, AOderSubmitBuy.this, 1).pay(getIntent(), product.getName(), product.getProductId());
            } else {
                showShortToast("网络异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (payType == 1) {
        } else {

        }
    }

    @Override
    protected void initEvents() {
        myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
            @Override
            public void onBreak() {

                finish();

            }
        });

        payBut1Layout.setOnClickListener(this);
        payBut2Layout.setOnClickListener(this);
        payBut1.setOnClickListener(this);
        payBut2.setOnClickListener(this);
    }

    public void setVisibilityINVISIBLE() {
        payBut1.setVisibility(View.INVISIBLE);
        payBut2.setVisibility(View.INVISIBLE);
    }

    public void setVisibilityVISIBLE(int which) {
        // Each option also relabels the submit button: option 1 reads as confirm-payment and
        // option 2 as next-step. Any other value changes nothing, so both checks would stay hidden
        // after onClick.
        switch (which) {
            case 1:
                payType = 1;
                payBut.setText("确认支付");
                payBut1.setVisibility(View.VISIBLE);
                break;

            case 2:
                payType = 2;
                payBut.setText("下一步");
                payBut2.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing both checks before the switch means at most one check is ever visible: the one
        // for the option just tapped.
        setVisibilityINVISIBLE();// 将所有支付按钮的勾勾都隐藏
        switch (v.getId()) {


            case R.id.payBut1Layout:
                setVisibilityVISIBLE(1);
                break;
            case R.id.payBut1:
                setVisibilityVISIBLE(1);
                break;
            case R.id.payBut2Layout:
                setVisibilityVISIBLE(2);
                break;
            case R.id.payBut2:
                setVisibilityVISIBLE(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK opens the success screen, and other results do nothing.
        // The buyer name comes from the bundle, while TicketName comes from the product.
        if (resultCode == RESULT_OK) {
            String num = bundle.getString("num");
            String name = bundle.getString("name");

            Intent intent = new Intent(this, AScenicTicketBuySucceed.class);
            intent.putExtra("name", name);
            intent.putExtra("TicketName", product.getName());
            intent.putExtra("count", num);
            intent.putExtra("orderID", orderID);
            startActivity(intent);
        }
    }
}
