package com.dallevex.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.dallevex.R;
import com.dallevex.model.AllBaseActivity;

/**
 * Shows a success or failure image for the "order_result" extra.
 */
public class PayResult extends AllBaseActivity {
    private ImageView result_img;
    private String payResult = "";
    private String scanResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        // Null if the extra is absent (an Alipay result still being confirmed, "8000", sends none).
        payResult = getIntent().getStringExtra("order_result");
        Log.e("PAY_RESULT", "//" + payResult);
        initView();

        // Any value other than PAY_SUCCESS or PAY_FAIL, or none, leaves the image from the layout
        // as it is.
        if (payResult != null && !payResult.equals("")) {
            if (payResult.equals("PAY_SUCCESS")) {
                result_img.setImageResource(R.drawable.pay_true);
            } else if (payResult.equals("PAY_FAIL")) {
                result_img.setImageResource(R.drawable.pay_false);
            }
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        result_img = (ImageView) findViewById(R.id.pay_result_iv);
    }
}
