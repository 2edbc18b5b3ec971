/*
 * Shows the outcome of a shop-opening authentication or of a settlement-card binding, chosen by
 * the "result" and "result_bind" intent extras, and records each success in the "operatorLogin"
 * session object. onCreate reads the extras first, then wires the back and commit views, and then
 * initViews sets the result image and texts. The bind block runs after the open-auth block, so
 * when both extras are present the bind outcome overwrites the shared views. The commit row and
 * back navigation both branch on backActivity and on the session's open-auth flag, sending the
 * user to the ID authentication screen, to the card-binding screen, or back.
 */
package com.dallevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lx.helper.CurrentAppOption;
import com.dallevex.R;
import com.dallevex.common.utils.AndroidSessionUtils;
import com.dallevex.model.AllBaseActivity;
import com.dallevex.model.message.OperatorLogin;

public class AuthenticationShopResultActivity extends AllBaseActivity implements View.OnClickListener {

    private boolean isResult = false;
    private boolean isResultBind = false;
    private String backActivity = "";
    private String message = "";
    private String infoTitle = "";
    private String infoContent = "";
    private String result = "";// 是否有结果参数
    private String bind_result = "";// 绑定结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_shop_result_activity);
        result = getIntent().getStringExtra("result");
        bind_result = getIntent().getStringExtra("result_bind");
        // Only the literal "true" marks success. For example "false" or "1" gives isResult false
        // with result non-null, which initViews shows as a failure, while a missing extra leaves
        // result null and shows neither outcome.
        if ("true".equals(result)) {
            isResult = true;
        }
        if ("true".equals(bind_result)) {
            isResultBind = true;
        }
        backActivity = CurrentAppOption.geIntentExtra(this, "backActivity");// 从哪个页面跳转过来的
        message = CurrentAppOption.geIntentExtra(this, "message");// 信息内容
        infoTitle = CurrentAppOption.geIntentExtra(this, "infoTitle");// 信息标题
        infoContent = CurrentAppOption.geIntentExtra(this, "infoContent");
        // Listeners are attached before initViews; both only look up views already inflated by
        // setContentView.
        initListener();
        initViews();
    }

    // 视图绑定
    private void initViews() {
        CurrentAppOption.setViewString(findViewById(R.id.bar_title_text), CurrentAppOption.geIntentExtra(this, "title"));
        // isResult already implies result is "true", so the empty-string check never changes
        // the outcome.
        if (isResult && !result.equals("")) {
            CurrentAppOption.setViewImage(findViewById(R.id.result_image), R.drawable.chenggong);
            CurrentAppOption.setViewString(findViewById(R.id.status_tv), "认证成功");
            CurrentAppOption.setViewString(findViewById(R.id.msg_tv), "您已通过开店认证，祝您生意大卖");
            CurrentAppOption.setViewString(findViewById(R.id.text_three), "");
            findViewById(R.id.commit_row).setVisibility(View.GONE);
            // operator session
            OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
            ol.setIsOpenAuth("Y");
            AndroidSessionUtils.put("operatorLogin", ol);
        } else if (!isResult && result != null) {
            CurrentAppOption.setViewImage(findViewById(R.id.result_image), R.drawable.shibai);
            CurrentAppOption.setViewString(findViewById(R.id.status_tv), "认证失败");
            CurrentAppOption.setViewString(findViewById(R.id.msg_tv), "失败原因：" + message);
            findViewById(R.id.commit_row).setVisibility(View.VISIBLE);
        }
        // Runs after the open-auth block, so if both extras arrive, its image and texts replace
        // the ones set above.
        if (isResultBind && !bind_result.equals("")) {
            CurrentAppOption.setViewImage(findViewById(R.id.result_image), R.drawable.chenggong);
            CurrentAppOption.setViewString(findViewById(R.id.status_tv), "认证成功");
            CurrentAppOption.setViewString(findViewById(R.id.msg_tv), "您已成功绑定结算卡:" + message);
            CurrentAppOption.setViewString(findViewById(R.id.text_three), "");
            findViewById(R.id.commit_row).setVisibility(View.GONE);
            // operator session
            OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
            // A bind started from ShopManageActivity is recorded as a change of settlement card; a
            // bind started from anywhere else is recorded as the first binding.
            if (backActivity.equals("ShopManageActivity")) {
                ol.setIsModifyAcc("Y");// 绑定修改结算卡成功
            } else {
                ol.setIsIdAuth("BIND");// 已经绑定结算卡
            }
            AndroidSessionUtils.put("operatorLogin", ol);
        } else if (!isResultBind && bind_result != null) {
            CurrentAppOption.setViewImage(findViewById(R.id.result_image), R.drawable.shibai);
            CurrentAppOption.setViewString(findViewById(R.id.status_tv), "认证失败");
            CurrentAppOption.setViewString(findViewById(R.id.msg_tv), "失败原因：" + message);
            findViewById(R.id.commit_row).setVisibility(View.VISIBLE);
        }
    }

    // 事件绑定
    public void initListener() {
        findViewById(R.id.mer_detial_back).setOnClickListener(this);
        findViewById(R.id.commit_row).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mer_detial_back:
                onBackPressed();
                break;

            case R.id.commit_row:
                // From ShopManageActivity the commit row acts like back, which opens a fresh
                // ShopManageActivity.
                if ("ShopManageActivity".equals(backActivity)) {
                    onBackPressed();
                } else {
                    OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
                    // If open authentication is not yet recorded as "Y", the user is sent to redo
                    // the ID step. Only after that passes does a failed, non-empty bind result
                    // lead to the card-binding screen; otherwise the click does nothing.
                    if (!ol.getIsOpenAuth().equals("Y")) {
                        Intent intent = new Intent(AuthenticationShopResultActivity.this,
                            AuthenticationShopIdActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (!isResultBind && bind_result != null && !bind_result.equals("")) {
                        Intent intent = new Intent(AuthenticationShopResultActivity.this,
                            AuthenticationShopBindAccountActivity.class);
                        intent.putExtra("backActivity", "HomePageFragmentActivity");
                        intent.putExtra("title", "绑定结算卡");
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        CurrentAppOption.appDing();
        if ("ShopManageActivity".equals(backActivity)) {
            Intent intent = new Intent(this, ShopManageActivity.class);
            startActivity(intent);
            finish();
        } else {
            OperatorLogin ol = AndroidSessionUtils.get("operatorLogin");
            if (!ol.getIsOpenAuth().equals("Y")) {
                Intent intent = new Intent(AuthenticationShopResultActivity.this,
                    AuthenticationShopIdActivity.class);
                startActivity(intent);
            } else if (!isResultBind && bind_result != null) {
                Intent intent = new Intent(AuthenticationShopResultActivity.this,
                    AuthenticationShopBindAccountActivity.class);
                intent.putExtra("backActivity", "HomePageFragmentActivity");
                intent.putExtra("title", "绑定结算卡");
                startActivity(intent);
            }
            finish();
        }
    }

}
